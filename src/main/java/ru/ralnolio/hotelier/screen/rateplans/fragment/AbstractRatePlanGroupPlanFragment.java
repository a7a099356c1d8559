package ru.ralnolio.hotelier.screen.rateplans.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.screen.base.fragment.ProcessFragment;

/**
 * Base for a page of the rate plan group tab container. The container calls activated and
 * deactivated as pages switch, and reads the tab title from getPageTitle.
 */
public abstract class AbstractRatePlanGroupPlanFragment extends ProcessFragment {

    /**
     * Вызывается при активации фрагмента, когда отображается в таб-контейнере.
     */
    public abstract void activated();

    /**
     * Вызывается при деактивации фрагмента. Т.е., когда он становится деактивированным в таб-контейнере.
     */
    public abstract void deactivated();

    /**
     * Titél заголовка страницы фрагмента.
     *
     * @param context Context
     * @return Название таб страницы для отображения.
     */
    @NonNull
    public abstract String getPageTitle(final Context context);

}
