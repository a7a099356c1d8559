/*
 * Pairs a pager page's Fragment with a flag that lets RetainedFragmentPagerAdapter reuse the
 * fragment when it is already added instead of adding it again. Equality and hashCode both use the
 * fragment and the flag, so two holders of the same fragment with different flags are unequal.
 */
package ru.ralnolio.hotelier.utils.widget.pager.fragment;

import androidx.fragment.app.Fragment;

public class FragmentContainer {
    private Fragment fragment;
    private boolean existing;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isExisting() {
        return existing;
    }

    public void setExisting(boolean existing) {
        this.existing = existing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FragmentContainer that = (FragmentContainer) o;

        if (existing != that.existing) return false;
        return fragment != null ? fragment.equals(that.fragment) : that.fragment == null;

    }

    @Override
    public int hashCode() {
        int result = fragment != null ? fragment.hashCode() : 0;
        result = 31 * result + (existing ? 1 : 0);
        return result;
    }
}
