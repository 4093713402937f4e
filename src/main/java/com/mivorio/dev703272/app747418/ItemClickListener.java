package com.mivorio.dev703272.app747418;

/** Told which grid position the user tapped. */
public interface ItemClickListener {
    void onItemClick(int position);
}
