package ru.ralnolio.hotelier.screen.rateplans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import ru.ralnolio.hotelier.screen.rateplans.fragment.AbstractRatePlanGroupPlanFragment;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.widget.pager.fragment.FragmentContainer;

/**
 * адаптер для pager'а с контейнерами для фрагментов в заголовке тарифной таблицы
 *
 * @see androidx.viewpager.widget.PagerAdapter
 */
public class RatePlanFragmentPagerAdapter extends PagerAdapter {
    private List<FragmentContainer> mContainers;
    /**
     * A single transaction collects all adds and removes of one update pass. finishUpdate commits
     * it and resets it to null.
     */
    private FragmentTransaction mTransaction = null;
    private final FragmentManager mFm;
    private FragmentContainer mCurrentPrimaryItem = null;
    private Context context;

    public RatePlanFragmentPagerAdapter(Context context, @NonNull FragmentManager fm, @NonNull List<FragmentContainer> containers) {
        super();
        mFm = fm;
        mContainers = containers;
        this.context = context;
    }

    /**
     * получения таба
     *
     * @param position положение таба
     * @return заголовок таба
     * @see PagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(int position) {
        FragmentContainer fragmentContainer = getItem(position);
        if (fragmentContainer == null) {
            return null;
        }
        // Every container must hold an AbstractRatePlanGroupPlanFragment, or this cast throws
        // ClassCastException.
        AbstractRatePlanGroupPlanFragment fragment = (AbstractRatePlanGroupPlanFragment) fragmentContainer.getFragment();

        return fragment.getPageTitle(context);
    }

    /**
     * получения количества табов
     *
     * @return количество контейнеров
     * @see PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        return ArrayUtils.isEmpty(mContainers) ? 0 : mContainers.size();
    }

    @Nullable
    public FragmentContainer getItem(int position) {
        // Out-of-range positions give null instead of throwing. For example, with 3 containers,
        // positions 3 and -1 both return null.
        if (position >= getCount() || position < 0) {
            return null;
        }
        return mContainers.get(position);
    }

    /**
     * проверка, что у контейнера задан id
     *
     * @param container контейнер
     */
    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the pager by its view id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /**
     * инициализация элемента в позиции
     *
     * @param container контейнер
     * @param position  позиция
     * @return контейнер фрагмента
     */
    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentContainer containerItem = getItem(position);
        if (containerItem == null) {
            return null;
        }

        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }
        Fragment fragment = containerItem.getFragment();
        // A fragment whose container reports isExisting() is not added again. The container itself
        // is still returned as the page key.
        if (!containerItem.isExisting()) {
            // The fragment is tagged with its class name, so two pages using the same fragment
            // class share one tag.
            mTransaction.add(container.getId(), fragment, fragment.getClass().getName());
        }
        return containerItem;
    }

    /**
     * удаление контейнера
     *
     * @param container контейнер
     * @param position  позиция
     * @param object    контейнер
     */
    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentContainer fragmentContainer = (FragmentContainer) object;
        if (mTransaction == null) {
            mTransaction = mFm.beginTransaction();
        }
        // Removal is only queued here and takes effect when finishUpdate commits.
        mTransaction.remove(fragmentContainer.getFragment());
    }

    /**
     * активация первичного контейнера и деактивация текущего
     *
     * @param container контейнер
     * @param position  позиция
     * @param object    контейнер
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        FragmentContainer fragmentContainer = (FragmentContainer) object;
        // activated and deactivated fire only when the primary page really changes, not on every
        // repeated call for the same page.
        if (fragmentContainer != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                AbstractRatePlanGroupPlanFragment fragment = (AbstractRatePlanGroupPlanFragment) mCurrentPrimaryItem.getFragment();
                fragment.deactivated();
            }
            mCurrentPrimaryItem = fragmentContainer;
            AbstractRatePlanGroupPlanFragment fragment = (AbstractRatePlanGroupPlanFragment) mCurrentPrimaryItem.getFragment();
            fragment.activated();
        }
    }

    /**
     * отправка транзакции с изменением фрагментов
     *
     * @param container контейнер
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // commitAllowingStateLoss lets an update run even after state was saved. The change is
            // then not kept if that state is restored.
            mTransaction.commitAllowingStateLoss();

            // Runs the commit at once, so the fragments' views exist before isViewFromObject
            // compares against them.
            mFm.executePendingTransactions();
        }

        // Reset even when nothing was queued, so the next pass begins a fresh transaction.
        mTransaction = null;
    }

    /**
     * проверка контейнера и вью на ссылочное совпадение
     *
     * @param view   вью
     * @param object контейнер
     * @return результат
     * @see PagerAdapter#isViewFromObject(View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        FragmentContainer fragmentContainer = (FragmentContainer) object;
        // A page matches only the identical root view of its fragment. A fragment with no view yet
        // matches no view.
        return fragmentContainer.getFragment().getView() == view;
    }
}
