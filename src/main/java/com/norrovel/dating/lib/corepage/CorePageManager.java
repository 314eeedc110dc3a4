/*
 * Loads a table from page name to class name out of an assets JSON file, then uses it to start
 * activities by name or to make, show and swap fragments in a container. initBasic must run first,
 * because every other path goes through getPageByName, which logs and returns null for names
 * missing from the table. Fragments can be cached per name for reuse, and inside a FragmentManager
 * each page's fragment is tagged with its name so gotoPage can find it again. Unknown names give a
 * null result or a logged no-op, while a class that cannot be made into a Fragment throws.
 */
package com.norrovel.dating.lib.corepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Maps page names to activity and fragment classes (read from an assets json file) and opens them.
 */
public class CorePageManager {

    private static final String TAG = CorePageManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept for the process; no code here resets it.
     */
    private static CorePageManager sInstance;

    /**
     * Maps a page name to a fully qualified class name, filled by initBasic; a later entry with
     * the same name replaces the earlier one.
     */
    private final Map<String, String> mPages = new HashMap<>();
    /**
     * Holds fragments kept by getPage when reuse is true; no code here removes entries, so from
     * then on the same fragment is handed out for that name.
     */
    private final Map<String, Fragment> mCachedPages = new HashMap<>();

    /**
     * Synchronized so that two threads making the first call at once do not create two instances.
     */
    public static synchronized CorePageManager getInstance() {
        if (sInstance == null) {
            sInstance = new CorePageManager();
        }
        return sInstance;
    }

    /** Reads the page list: [{"name": "...", "class": "..."}, ...] */
    public void initBasic(Context context, String assetsFileName) {
        try {
            InputStream in = context.getAssets().open(assetsFileName);
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one token; an empty file makes next() throw, and the catch logs it.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            JSONArray pages = new JSONArray(json);
            // A failure part way through, such as an entry without "class", stops the loop;
            // entries read before it stay in mPages.
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                mPages.put(page.getString("name"), page.getString("class"));
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + assetsFileName, e);
        }
    }

    public Class<?> getPageByName(String name) {
        String className = mPages.get(name);
        // Null comes from an unknown name and also from a missing class, and callers treat both
        // the same way.
        if (className == null) {
            Log.e(TAG, "no page named " + name);
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no class " + className + " for page " + name);
            return null;
        }
    }

    public void openPage(Context context, String name, Bundle bundle) {
        openPage(context, name, bundle, 0);
    }

    public void openPage(Context context, String name, Bundle bundle, int flags) {
        Intent intent = getIntent(context, name, bundle);
        if (intent == null) {
            return;
        }
        intent.addFlags(flags);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openPageForResult(Activity activity, String name, Bundle bundle, int requestCode) {
        Intent intent = getIntent(activity, name, bundle);
        // An unknown page is dropped here, so no result ever arrives for this requestCode.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent getIntent(Context context, String name, Bundle bundle) {
        Class<?> clazz = getPageByName(name);
        if (clazz == null) {
            return null;
        }
        Intent intent = new Intent(context, clazz);
        // The bundle's extras are copied into the intent at this point.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public Fragment getPage(String name, Bundle bundle) {
        return getPage(name, bundle, false);
    }

    /** A new fragment of the page, or with reuse the one made before for that name */
    public Fragment getPage(String name, Bundle bundle, boolean reuse) {
        // Checked before any lookup, so a cached page is returned as is and the bundle passed in
        // this call is ignored.
        if (reuse && mCachedPages.containsKey(name)) {
            return mCachedPages.get(name);
        }
        Class<?> clazz = getPageByName(name);
        if (clazz == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; a class that is not a Fragment fails the
            // cast, which lands in the catch and is rethrown.
            Fragment fragment = (Fragment) clazz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Without reuse the cache is neither read nor written, so each call makes a new
            // instance.
            if (reuse) {
                mCachedPages.put(name, fragment);
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("cannot make page " + name, e);
        }
    }

    /** Replaces the container's fragment by a new one of the page */
    public Fragment openPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle,
                             int[] animations, boolean addToBackStack) {
        Fragment fragment = getPage(name, bundle);
        if (fragment == null) {
            return null;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setAnimations(ft, animations);
        // The page name serves as both the fragment tag and the back-stack entry name, which lets
        // findFragmentByTag and gotoPage find it by name.
        ft.replace(containerId, fragment, name);
        if (addToBackStack) {
            ft.addToBackStack(name);
        }
        // Allows the commit after the host's state is saved, at the cost that the change may be
        // lost if the activity is later restored.
        ft.commitAllowingStateLoss();
        // at once, so that a second call for the same page finds it instead of adding it again
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    /** Shows the page's fragment in the container (made once, kept by its name), hiding the others there */
    public Fragment gotoPage(int containerId, FragmentManager fragmentManager, String name, Bundle bundle,
                             int[] animations) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        setAnimations(ft, animations);
        // The tag was set by an earlier add or replace with this name, so a found fragment is
        // reused rather than made again.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        boolean added = fragment == null;
        if (added) {
            fragment = getPage(name, bundle);
            if (fragment == null) {
                return null;
            }
        } else {
            // The new bundle is merged only when the fragment already has arguments; a fragment
            // made without arguments keeps none.
            if (bundle != null && fragment.getArguments() != null) {
                fragment.getArguments().putAll(bundle);
            }
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).invalidate(bundle);
            }
        }
        // A newly made fragment is not attached yet, so this is null; the loop below then takes
        // the activity from a fragment it hides.
        Activity host = fragment.getActivity();
        if (fragmentManager.getFragments() != null) {
            for (Fragment other : fragmentManager.getFragments()) {
                // Hides every other fragment with the same container id, so only one page in the
                // container stays visible.
                if (other != null && other != fragment && other.getId() == containerId) {
                    ft.hide(other);
                    host = other.getActivity();
                }
            }
        }
        // This first transaction is committed and executed before the show, so hidden pages run
        // onHiddenChanged before the title reset below.
        ft.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        // shown once the others are hidden: a hidden page may set the toolbar in onHiddenChanged (My profile sets its center
        // title), the shown page sets its own after, on a toolbar without another page's titles
        if ((added || fragment.isHidden()) && host instanceof ToolbarActivity && ((ToolbarActivity) host).getToolBar() != null) {
            ((ToolbarActivity) host).setCenterTitle("");
            ((ToolbarActivity) host).getToolBar().setTitle("");
        }
        // Second transaction; the animations are set again because they belong to each
        // transaction, not to the manager.
        ft = fragmentManager.beginTransaction();
        setAnimations(ft, animations);
        if (added) {
            ft.add(containerId, fragment, name);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        // at once, so that a second call for the same page finds it instead of adding it again
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    private void setAnimations(FragmentTransaction ft, int[] animations) {
        // Four or more ids set enter, exit, popEnter and popExit; two or three set only enter and
        // exit, so {a, b, c} uses a and b. Null or fewer than two ids leaves the defaults.
        if (animations != null && animations.length >= 4) {
            ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
        } else if (animations != null && animations.length >= 2) {
            ft.setCustomAnimations(animations[0], animations[1]);
        }
    }
}
