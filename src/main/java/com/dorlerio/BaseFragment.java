/*
 * Gives a two-level fragment layout its show/hide switching. A container fragment calls
 * initFragment and fills listChildFragments. Each child calls initParentFragment, which makes its
 * listFragments that same list and keeps the container's FragmentManager in fmParent. The
 * container switches children with the ...ChildFragment methods, and a child switches its siblings
 * with the ...InParent methods, which write the container's indices. Every switch copies
 * curFragment into preFragment before storing the new index, so the goto/back methods can hide
 * whatever was shown before.
 */
package com.dorlerio;

import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    protected FragmentManager fm;
    protected FragmentManager fmParent;

    protected List<BaseFragment> listChildFragments;
    protected List<BaseFragment> listFragments;

    protected int curFragment;
    protected int preFragment;

    public BaseFragment parentFragment;

    /**
     * Must run before any ...ChildFragment method. fm is the manager that holds this fragment, not
     * its child manager, and the list starts empty for the caller to fill.
     */
    protected void initFragment() {
        fm = getFragmentManager();

        listChildFragments = new ArrayList<BaseFragment>();

        preFragment = 0;
        curFragment = 0;
    }

    protected void initParentFragment(BaseFragment parent) {
        parentFragment = parent;

        this.fmParent = parent.getFragmentManager();
        // Assigns the container's list object itself, so children the container adds later are
        // seen here too. The parent must already have run initFragment.
        listFragments = parent.listChildFragments;

        preFragment = 0;
        curFragment = 0;
    }

    protected void onClickBack() {
        getMainActivity().onBackPressed();
    }

    protected void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides every entry of listFragments through this fragment's own fm in one transaction. If fm
     * or the list is unset, or the commit throws, the exception is swallowed and nothing changes.
     */
    protected void hide() {
        try {
            FragmentTransaction ft = fm
                    .beginTransaction();
            for (int i = 0; i < listFragments.size(); i++)
                ft
                        .hide(listFragments.get(i));
            ft.commit();
        } catch (Exception ex) {

        }
    }


    /**
     * Re-shows the entry at this fragment's own curFragment and swallows failures the same way.
     * The method is private, but code in this class can call it on other BaseFragment instances.
     */
    private void resume() {
        try {
            FragmentTransaction ft = fm
                    .beginTransaction();
            ft
                    .show(listFragments.get(curFragment));
            ft.commit();
        } catch (Exception ex) {

        }
    }

    protected void showFragment(int index) {
        preFragment = curFragment;
        curFragment = index;

        FragmentTransaction ft = fm
                .beginTransaction();
        // Example: with three entries and index 1, one transaction shows entry 1 and hides entries
        // 0 and 2.
        for (int i = 0; i < listFragments.size(); i++) {
            if (i == index) {
                ft
                        .show(listFragments.get(i));
            } else {
                ft
                        .hide(listFragments.get(i));
            }
        }
        ft.commit();
    }

    // show in based Fragment
    public void showChildFragment(int index) {
        preFragment = curFragment;
        curFragment = index;

        FragmentTransaction ft = fm.beginTransaction();
        // Each child is hidden and also hides its own listFragments. The chosen child is then
        // shown and re-shows its remembered entry, all in one commit.
        for (int i = 0; i < listChildFragments.size(); i++) {
            BaseFragment fragment = listChildFragments.get(i);
            ft.hide(fragment);
            fragment.hide();
        }
        ft.show(listChildFragments.get(index));
        listChildFragments.get(index).resume();
        ft.commit();
    }

    public void gotoChildFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out);
        preFragment = curFragment;
        curFragment = index;
        ft.show(listChildFragments.get(index));
        // preFragment now holds the index shown before this call, so the old fragment is hidden as
        // the new one slides in.
        ft.hide(listChildFragments.get(preFragment));
        ft.commit();
    }

    public void backChildFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.push_right_in,
                R.anim.push_right_out);
        preFragment = curFragment;
        curFragment = index;
        ft.hide(listChildFragments.get(preFragment));
        ft.show(listChildFragments.get(index));
        ft.commit();
    }

    // show in parent Fragment
    public void showFragmentInParent(int index) {
        // The index state lives on the container, so every sibling sees the same current index.
        // This needs initParentFragment to have set parentFragment and fmParent.
        parentFragment.preFragment = parentFragment.curFragment;
        parentFragment.curFragment = index;
        FragmentTransaction ft = fmParent.beginTransaction();
        for (int i = 0; i < listFragments.size(); i++) {
            BaseFragment fragment = listFragments.get(i);
            ft.hide(fragment);
            fragment.hide();
        }
        ft.show(listFragments.get(index));
        listFragments.get(index).resume();
        ft.commit();
    }

    public void gotoFragmentInParent(int index) {
        FragmentTransaction ft = fmParent.beginTransaction();
        ft.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_left_out);
        parentFragment.preFragment = parentFragment.curFragment;
        parentFragment.curFragment = index;
        ft.show(listFragments.get(index));
        ft.hide(listFragments.get(parentFragment.preFragment));
        ft.commit();
    }

    public void backFragmentInParent(int index) {
        FragmentTransaction ft = fmParent.beginTransaction();
        ft.setCustomAnimations(R.anim.push_right_in,
                R.anim.push_right_out);
        parentFragment.preFragment = parentFragment.curFragment;
        parentFragment.curFragment = index;
        ft.hide(listFragments.get(parentFragment.preFragment));
        ft.show(listFragments.get(index));
        ft.commit();
    }

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

}
