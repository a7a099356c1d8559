/*
 * Base activity that inflates the layout from getLayoutId, runs the onPreConfigure and
 * onInitFragments hooks in onCreate, and puts fragments into R.id.container. When a fragment
 * commit throws, the fragment and whether it was an add or a replace are kept in three fields, and
 * onPostResume makes the same call again once the activity is resumed. It also maps the toolbar
 * home button to back and gives subclasses the app-wide DataStore.
 */
package ru.ralnolio.hotelier.screen.base.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.helpers.LocaleHelper;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;

@SuppressWarnings("WeakerAccess")
public abstract class BaseActivity extends AppCompatActivity {

    protected ActionBar mActionBar;

    protected boolean stateSaveFragment = false; //делаем заглушку на случай ошибки commit после onSaveInstaneState
    protected boolean addFragment = false;
    protected Fragment nextFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and setContentView; Android
        // throws if a feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Both hooks run after the content view is set, so subclasses can already look up views;
        // onPreConfigure gets the saved state, which is null on a fresh start.
        onPreConfigure(savedInstanceState);
        onInitFragments();
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this));
    }

    protected void onPreConfigure(@Nullable Bundle savedInstanceState) {
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like back, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @NonNull
    protected DataStore getDataStore() {
        // The application context must be an AppDelegate, or this cast throws ClassCastException.
        return ((AppDelegate) getApplicationContext()).getDataStore();
    }

    protected void replaceFragment(@Nullable Fragment fragment) { //метод заменеяет фрагмент, если не получается - повторяем при onPostResume()
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container, fragment, fragment.getClass().getName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            // Marks the pending operation as a replace, so onPostResume picks replaceFragment
            // rather than addFragment.
            addFragment = false;
            stateSaveFragment = true;
            nextFragment = fragment;
        }
    }

    protected void onInitFragments() {
        //пустая реализация для дочерний объектов
    }

    protected void addFragment(@Nullable Fragment fragment) {//метод добавляет фрагмент, если не получается - повторяем при onPostResume()
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            addFragment = true;
            stateSaveFragment = true;
            nextFragment = fragment;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs only when an earlier commit failed; the stored flag chooses between add and replace
        // for the same stored fragment.
        if (stateSaveFragment) {
            if (addFragment) {
                addFragment(nextFragment);
            } else {
                replaceFragment(nextFragment);
            }
        }
        stateSaveFragment = false;
    }

}
