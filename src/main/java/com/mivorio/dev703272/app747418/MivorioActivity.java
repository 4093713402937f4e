package com.mivorio.dev703272.app747418;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: sets the layout the subclass names, makes its toolbar the action bar and
 * takes Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        try {
            // The first parent class named is the one Up goes to.
            Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            // No parent screen, so Up does nothing.
        }
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** The style applied over the theme when isDetailActivity() is true. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Hook for screens that reload their ad later. */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /** The screens that Up goes to, the first one named. */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    public static class NavigationHelper {
        /** True when the app's theme type is themeType. */
        public boolean isParentReachable(Activity activity, String themeType) {
            return activity.getString(R.string.theme_type).equals(themeType);
        }
    }
}
