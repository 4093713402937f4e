package com.mivorio.dev703272.app747418.ads;

/** Where on a screen an ad goes. */
public enum AdPlacement {
    CONTENT
}
