/*
 * Runs the guest-entry page of booking creation: a RecyclerView lists guest entries, and one "add"
 * button item is kept as the adapter's last element. The number of entries is capped by the parent
 * fragment's total guest count, which is read again each time the page is activated. Guest edits,
 * deletions and dialog dismissals all call the presenter's dispatchWaitingChangesStatus, and the
 * apply-changes path runs through the presenter. The presenter sends requests through getResponse,
 * and their results come back in onTaskFinished, which routes them by TaskId. The first guest is
 * added only if parent was set before the view was created.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.createbooking.request.CreateReservationRequest;
import ru.ralnolio.hotelier.content.model.createbooking.request.GetRoomTypeAvailabilityRequest;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingGuestsAdapter;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingListItemClickListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingListItemMenuClickListener;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemButton;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.ActionDialogFragment;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;

public class CreateBookingGuestsFragment extends AbstractCreateBookingFragment
		implements OnCreateBookingListItemClickListener,
		OnCreateBookingListItemMenuClickListener,
		CreateBookingGuestsAdapter.OnItemChangeListener,
		PopupMenu.OnMenuItemClickListener {
	/**
	 * Holds guest entries at indexes 0 to count-2, with the add button at count-1.
	 */
	private CreateBookingGuestsAdapter adapter;
	protected CreateBookingGuestsPresenter presenter;
	private RecyclerView rvList;
	/**
	 * Its referent is read with get() without a null check wherever parent itself is non-null.
	 */
	public WeakReference<CreateBookingFragment> parent;

	@NonNull
	public static CreateBookingGuestsFragment newInstance() {
		return new CreateBookingGuestsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rvList = Views.findById(view, R.id.rvList);
		adapter = new CreateBookingGuestsAdapter(getActivity());
		// The button goes in first so that every guest inserted later at getItemCount()-1 lands
		// before it.
		adapter.addItem(new CreateBookingGuestItemButton());
		rvList.setAdapter(adapter);
		// Adds nothing if parent is still null, because addGuest returns early.
		addGuest();
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		// The presenter resolves strings through this fragment's getString.
		presenter = new CreateBookingGuestsPresenter(this::getString, this);
	}


	@Override
	public void onResume() {
		// Listeners are attached on resume and cleared on pause, so adapter callbacks reach the
		// fragment only while it is resumed.
		adapter.setOnCreateBookingListItemClickListener(this);
		adapter.setOnCreateBookingListItemMenuClickListener(this);
		adapter.setOnItemChangeListener(this);
		super.onResume();
		AppDelegate.get().gaScreen(AppDelegate.CREATEBOOKING_GUEST_SCREEN_NAME);
	}

	@Override
	public void onPause() {
		adapter.setOnCreateBookingListItemClickListener(null);
		adapter.setOnCreateBookingListItemMenuClickListener(null);
		adapter.setOnItemChangeListener(null);
		super.onPause();
	}

	@NonNull
	@Override
	public String getPageTitle(Context context) {
		return context.getString(R.string.createbooking_guests);
	}

	/**
	 * Codes 0, 1 and 2 are passed to setUpState for the default, loading and error states.
	 */
	public void setStateDefault() {
		setUpState(0);
	}

	public void setStateLoading() {
		setUpState(1);
	}

	public void setStateError() {
		setUpState(2);
	}

	public void showError(@NonNull String title, @NonNull String message) {
		// Only the message is shown in a snackbar; the title is not used.
		showSnackbarMessage(getView(), message);
	}

	@Override
	protected void onApplyChangesClick() {
		super.onApplyChangesClick();
		// A save is submitted only when the presenter allows it; otherwise the click does nothing
		// beyond the base handling.
		if (presenter.isAllowSaveChanges()) {
			presenter.submitSaveChanges();
		}
	}

	@Override
	protected void initCacheIfExist() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void hideApplyChanges() {
		dismissProgressIfExist();
	}

	public boolean isWaitingForApplyChanges() {
		return waitingForApplyChanges;
	}

	public void showWaitingForApplyChanges(@NonNull String title, @NonNull String message) {
		showApplyChangesNotification(getView(), title, message);
	}

	public void setWaitingForApplyChangesState(boolean value) {
		waitingForApplyChanges = value;
	}

	public void dismissChangesNotification() {
		if (sbApplyChanges != null) sbApplyChanges.dismiss();
		waitingForApplyChanges = false;
	}

	public void showApplyingChanges(@NonNull String progressMessage) {
		showProgressDialog(progressMessage);
	}

	@Override
	public void onTaskFinished(@NonNull TaskConfig taskConfig, @NonNull ResultContainer resultContainer) {
		// Any other task id is ignored.
		if (taskConfig.getTaskId() == TaskId.CREATEBOOKING_CREATE_RESERVATION) {
			presenter.submitCreateReservationResults(resultContainer);
		} else if (taskConfig.getTaskId() == TaskId.CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY) {
			presenter.submitGetRoomTypeAvailabilityResults(resultContainer);
		}

	}

	@Override
	protected void onRetryClick() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_createbooking_guests;
	}

	@Override
	public void activated() {
		if (presenter != null) {
			presenter.dispatchWaitingChangesStatus();
		}
		if (adapter != null && parent != null) {
			// Drops the guest just before the button until the guest count fits the total. With a
			// total of 2 and 4 items (3 guests plus the button), index 2 is removed, leaving 3
			// items, and the loop stops because 2 > 2 is false.
			while (adapter.getItemCount() - 1 > parent.get().getTotalGuests()) {
				adapter.removeItem(adapter.getItemCount() - 2);
			}
			updateAddButtonState();
			updateDeleteState();
			adapter.compatNotifyDataSetChanged();
		}
	}

	private void updateAddButtonState() {
		if (adapter != null && parent != null) {
			CreateBookingGuestItemButton adapterItem = (CreateBookingGuestItemButton) adapter.getItem(
					adapter.getItemCount() - 1);
			// With a total of 3 and 4 items, the count of 3 guests equals the total, so the button
			// is disabled.
			if (adapter.getItemCount() - 1 == parent.get().getTotalGuests()) {
				adapterItem.setEnabled(false);
			} else {
				adapterItem.setEnabled(true);
			}
		}
	}

	private void updateDeleteState() {
		if (adapter != null) {
			// Only the first entry's flag is set, and it allows deletion only when there are more
			// than two items, meaning at least two guests.
			if (adapter.getItemCount() > 1) {
				((CreateBookingGuestItemData) adapter.getItem(0)).setAllowDelete(
						adapter.getItemCount() > 2);
			}
		}
	}

	@Override
	public void deactivated() {
		dismissChangesNotification();
	}

	@NonNull
	public Context getPresenterContext() {
		return getActivity();
	}

	@Override
	public void onListItemClick(CreateBookingGuestItemBase data) {
		addGuest();
	}

	private void addGuest() {
		// Stops when there is no parent or when the guest count has already reached the total.
		if (parent == null || adapter.getItemCount() - 1 >= parent.get().getTotalGuests())
			return;
		// Collapses every existing guest so that only the new entry starts expanded.
		for (int i = 0; i < adapter.getItemCount() - 1; i++) {
			((CreateBookingGuestItemData) adapter.getItem(i)).getDetails().setExpanded(false);
		}
		CreateBookingGuestItemData guestItemData = new CreateBookingGuestItemData();
		CreateBookingGuestDetails details = new CreateBookingGuestDetails();
		details.setExpanded(true);
		guestItemData.setDetails(details);
		// Inserts the entry just before the trailing button.
		adapter.addItem(adapter.getItemCount() - 1, guestItemData);
		updateAddButtonState();
		updateDeleteState();
		adapter.compatNotifyDataSetChanged();
		((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(
				adapter.getItemCount() - 2, 0);
	}

	@Override
	public void onListItemMenuClick(CreateBookingGuestItemBase data, View anchor) {
		// This adapter index travels through the popup and comes back as the GUEST_INDEX extra.
		int guestIndex = adapter.getItems().indexOf(data);
		CreateBookingGuestPopupMenu.showPopup(anchor, getActivity(), guestIndex, this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int guestIndex =
				item.getIntent().getIntExtra(CreateBookingGuestPopupMenu.GUEST_INDEX, -1);
		switch (item.getItemId()) {
			case R.id.menu_delete:
				// After removal, the button's enabled state and the delete flag are recomputed
				// from the new item count.
				adapter.removeItem(guestIndex);
				updateAddButtonState();
				updateDeleteState();
				adapter.compatNotifyDataSetChanged();
				presenter.dispatchWaitingChangesStatus();
		}
		return true;
	}

	@Override
	public void onCollapseDetails() {
	}

	@Override
	public void onChangeDetails(View anchor, @NonNull CreateBookingGuestItemData itemData, int guestIndex) {
		presenter.dispatchWaitingChangesStatus();
		// Scrolling is needed only when both an anchor and an apply-changes snackbar exist.
		if (anchor != null && sbApplyChanges != null) {
			sbApplyChanges.addCallback(new Snackbar.Callback() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					// Each callback removes itself when the snackbar is shown or dismissed, so it
					// acts at most once.
					sbApplyChanges.removeCallback(this);
				}

				@Override
				public void onShown(Snackbar snackbar) {
					ensureVisible(anchor);
					sbApplyChanges.removeCallback(this);
				}
			});
			// If the snackbar already has a view, the check runs at once instead of waiting for
			// onShown.
			if (sbApplyChanges.getView() != null) {
				ensureVisible(anchor);
			}
		}
	}

	private void ensureVisible(View anchor) {
		int snackBarY = Utils.getViewScreenPositionY(sbApplyChanges.getView());
		// A snackbar Y of 0 skips the adjustment.
		if (snackBarY != 0) {
			int anchorY = Utils.getViewScreenPositionY(anchor);
			// With the snackbar top at 1500 and an anchor at Y 1400 with height 200, the anchor's
			// bottom (1600) is covered, so the list scrolls by 100.
			if (snackBarY < anchorY + anchor.getHeight()) {
				rvList.scrollBy(0,
						anchorY + anchor.getHeight() - snackBarY);
			}
		}
	}

	public CreateBookingGuestsAdapter getAdapter() {
		return adapter;
	}

	public void sendCreateReservationRequest(@NonNull CreateReservationRequest createReservationRequest) {
		getResponse(TaskId.CREATEBOOKING_CREATE_RESERVATION, createReservationRequest);
	}

	public void sendGetRoomTypeAvailabilityRequest(@NonNull GetRoomTypeAvailabilityRequest getRoomTypeAvailabilityRequest) {
		getResponse(TaskId.CREATEBOOKING_GET_ROOM_TYPE_AVAILABILITY, getRoomTypeAvailabilityRequest);
	}

	public void showUserMessageDialog(@NonNull String title, @NonNull String message) {
		// OK on this dialog leaves the screen.
		showMessageDialog(title, message, v -> onUserOk());
	}

	public void showUserErrorDialog(@NonNull String title, @NonNull String message) {
		// OK on this dialog only dismisses it and refreshes the pending-changes status.
		showMessageDialog(title, message, v -> onUserAck());
	}

	private void onUserAck() {
		MessageDialogFragment messageDialogFragment = getMessageDialog();
		if (messageDialogFragment != null) {
			messageDialogFragment.dismiss();
		}

		presenter.dispatchWaitingChangesStatus();
	}

	private void onUserOk() {
		MessageDialogFragment messageDialogFragment = getMessageDialog();
		if (messageDialogFragment != null) {
			messageDialogFragment.dismiss();
		}

		if (parent == null) {
			return;
		}

		// Opens the start screen when launched from the menu; otherwise it finishes the hosting
		// activity.
		if (parent.get().getLaunchFromMenu()) {
			((MainActivity) getActivity()).openStartScreen();
		} else {
			getActivity().finish();
		}
	}

	private void showMessageDialog(@Nullable String title, @NonNull String message,
								   @Nullable View.OnClickListener onOkListener) {
		MessageDialogFragment messageDialogFragment = getMessageDialog();
		// An existing dialog is reused, and it is shown under a tag built from this class's name.
		if (messageDialogFragment == null) {
			messageDialogFragment = MessageDialogFragment.newInstance();
		}
		messageDialogFragment.show(getActivity().getSupportFragmentManager(), title, message,
				getString(R.string.ok), onOkListener, getClass().getName() + ".tag.dialog.message");
	}

	public void showUserOverbookingDialog(@NonNull String title, @NonNull String message,
										  @NonNull String okButtonText,
										  @NonNull String cancelButtonText) {
		// Agreeing forwards consent to the presenter, while declining only refreshes the
		// pending-changes status.
		showActionDialog(title, message, okButtonText,
				v -> onUserAgreed(),
				cancelButtonText,
				v -> onUserDisagreed());
	}

	private void onUserAgreed() {
		ActionDialogFragment actionDialogFragment = getActionDialog();
		if (actionDialogFragment != null) {
			actionDialogFragment.dismiss();
		}

		presenter.submitUserAgreedForOverbooking();
	}

	private void onUserDisagreed() {
		ActionDialogFragment actionDialogFragment = getActionDialog();
		if (actionDialogFragment != null) {
			actionDialogFragment.dismiss();
		}

		presenter.dispatchWaitingChangesStatus();
	}

	@Override
	public void onTouchOutside() {
		hideKeyboard();
	}

	public void hideKeyboard() {
		View view = getView();
		if (view != null) {
			// The view here is the fragment's root, so the cursor is hidden only when that root is
			// itself an EditText.
			if (view instanceof EditText) {
				((EditText) view).setCursorVisible(false);
			}
			InputMethodManager imm =
					(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the root's window token to close the soft keyboard.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
