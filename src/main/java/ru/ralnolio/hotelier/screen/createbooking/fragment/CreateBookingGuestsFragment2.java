/*
 * Shows and edits the guest list of a booking being created or edited, backed by an adapter whose
 * last item is always an add-guest button with guest items inserted in front of it. The parent
 * booking fragment, reached through a weak reference, supplies the room stay, edit mode, the
 * allowed guest total and the citizenship and status choices. When the page is activated the list
 * is filled from the room stay or seeded with one empty guest, then trimmed to the total. Edits,
 * deletions and dialog acknowledgements call the presenter to recompute the pending-changes state.
 * Saving goes through the presenter, which sends the request back here and receives the result in
 * onTaskFinished.
 */
package ru.ralnolio.hotelier.screen.createbooking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devspark.robototextview.RobotoTypefaces;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import ru.ralnolio.hotelier.AppDelegate;
import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.model.booking2.request.SaveBookingRequest;
import ru.ralnolio.hotelier.content.model.booking2.response.Guest2;
import ru.ralnolio.hotelier.content.model.booking2.response.RoomStay2;
import ru.ralnolio.hotelier.core.ResultContainer;
import ru.ralnolio.hotelier.core.network.loaders.TaskConfig;
import ru.ralnolio.hotelier.core.network.loaders.TaskId;
import ru.ralnolio.hotelier.mvp.createbooking.CreateBookingGuestsPresenter2;
import ru.ralnolio.hotelier.screen.createbooking.adapters.CreateBookingGuestsAdapter2;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingListItemClickListener;
import ru.ralnolio.hotelier.screen.createbooking.adapters.OnCreateBookingListItemMenuClickListener;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestDetails2;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemBase;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemButton;
import ru.ralnolio.hotelier.screen.createbooking.model.CreateBookingGuestItemData2;
import ru.ralnolio.hotelier.screen.main.activity.MainActivity;
import ru.ralnolio.hotelier.screen.main.fragment.CreateBookingFragment2;
import ru.ralnolio.hotelier.utils.ArrayUtils;
import ru.ralnolio.hotelier.utils.Utils;
import ru.ralnolio.hotelier.utils.Views;
import ru.ralnolio.hotelier.utils.fragments.dialog.MessageDialogFragment;

public class CreateBookingGuestsFragment2 extends AbstractCreateBookingFragment
		implements OnCreateBookingListItemClickListener, OnCreateBookingListItemMenuClickListener,
		CreateBookingGuestsAdapter2.OnItemChangeListener, PopupMenu.OnMenuItemClickListener {

	private RecyclerView rvList;
	private CreateBookingGuestsAdapter2 adapter;

	/**
	 * Queried for edit mode, room stay, guest total, selection lists and launch origin; nothing
	 * here sets it.
	 */
	public WeakReference<CreateBookingFragment2> parent;

	protected CreateBookingGuestsPresenter2 presenter;

	/**
	 * Only read back as the ROOM_STAY_ID extra of the activity result in onUserOk.
	 */
	private long roomStayId;

	@NonNull
	public static CreateBookingGuestsFragment2 newInstance() {
		CreateBookingGuestsFragment2 f = new CreateBookingGuestsFragment2();
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rvList = Views.findById(view, R.id.rvList);
		adapter = new CreateBookingGuestsAdapter2(getActivity());
		// The button goes in first and new guests are inserted at getItemCount() - 1, so it stays
		// the last item and the guest count is always getItemCount() - 1.
		adapter.addItem(new CreateBookingGuestItemButton());
		rvList.setAdapter(adapter);
	}

	@Override
	protected void onFirstInit() {
		super.onFirstInit();
		// Created once here, not on each view creation, so the presenter survives view recreation;
		// it resolves strings through the fragment's getString.
		presenter = new CreateBookingGuestsPresenter2(this::getString, this);
	}

	@Override
	public void onResume() {
		// Listeners are attached on resume and cleared on pause, so adapter callbacks reach the
		// fragment only while it is in the foreground.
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

	@Override
	protected void initCacheIfExist() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fmt_createbooking_guests;
	}

	@NonNull
	@Override
	public String getPageTitle(Context context) {
		return context.getString(R.string.createbooking_guests);
	}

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
		CharSequence text = message;

		final Snackbar snackbar = Snackbar.make(getView(), text, Snackbar.LENGTH_INDEFINITE);
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundResource(R.color.snackbar_color_background);
		// Only the OK action re-dispatches the changes status; tapping the snackbar body just
		// dismisses it.
		snackbar.setAction(R.string.dialog_button_ok, view -> closeError(snackbar));
		snackbar.setActionTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_color_action));
		snackbarView.setOnClickListener(view -> snackbar.dismiss());

		TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
		tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.snackbar_color_text));
		RobotoTypefaces.setUpTypeface(tv, 4);

		snackbar.show();
		Utils.setUpUndismissableSnackbar(snackbarView);
	}

	public void closeError(final Snackbar snackbar) {
		snackbar.dismiss();
		presenter.dispatchWaitingChangesStatus();
	}

	@Override
	protected void onApplyChangesClick() {
		super.onApplyChangesClick();
		// Submission is skipped silently when the presenter reports the current data cannot be
		// saved.
		if (presenter.isAllowSaveChanges()) {
			presenter.submitSaveChanges();
		}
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

	public void setWaitingForApplyChangesState(boolean waiting) {
		waitingForApplyChanges = waiting;
	}

	public void dismissChangesNotification() {
		if (sbApplyChanges != null) {
			sbApplyChanges.dismiss();
		}
		// Cleared even when no snackbar exists, so the flag never outlives the notification.
		waitingForApplyChanges = false;
	}

	public void showApplyingChanges(@NonNull String message) {
		showProgressDialog(message);
	}

	@Override
	public void onTaskFinished(@NonNull TaskConfig config, @NonNull ResultContainer container) {
		// Only the booking save result is handled; other task ids fall through and are ignored.
		switch (config.getTaskId()) {
			// save booking task
			case TaskId.BOOKING_SAVE:
				presenter.submitSaveReservationResults(container);
				break;
		}
	}

	@Override
	public void activated() {
		if (adapter != null && parent != null) {
			// Seeding happens only while the button is the sole item, so re-activation does not
			// duplicate guests already in the list.
			if (!ArrayUtils.isEmpty(adapter.getItems()) && adapter.getItems().size() == 1) {
				if (parent.get().getEdit()) {
					RoomStay2 roomStay = parent.get().getRoomStay();
					if (roomStay != null) {
						// Each stored guest becomes a collapsed item placed just before the
						// button, in the room stay's order.
						for (Guest2 guest : roomStay.getGuests()) {
							CreateBookingGuestItemData2 data = new CreateBookingGuestItemData2();
							CreateBookingGuestDetails2 detail = new CreateBookingGuestDetails2();
							detail.setGuest(guest);
							data.setDetails(detail);
							data.setListCitizenship(parent.get().getListCitizenship());
							data.setListStatus(parent.get().getListStatus());
							data.setEditMode(parent.get().getEdit());
							adapter.addItem(adapter.getItemCount() - 1, data);
							updateAddButtonState();
							updateDeleteState();
							adapter.compatNotifyDataSetChanged();
						}
					}
				} else {
					addGuest();
				}
			}
			// Drops the guest just before the button until the count fits; for example with a
			// total of 2 and items [g1, g2, g3, button], index 2 is removed and the loop stops at
			// three items.
			while (adapter.getItemCount() - 1 > parent.get().getTotalGuests()) {
				adapter.removeItem(adapter.getItemCount() - 2);
			}
			updateAddButtonState();
			updateDeleteState();
			adapter.compatNotifyDataSetChanged();
		}
		if (presenter != null) {
			presenter.dispatchWaitingChangesStatus();
		}
	}

	private void updateAddButtonState() {
		if (adapter != null && parent != null) {
			// Assumes the last item is the button; it is disabled exactly when the guest count
			// equals the parent's total, e.g. 3 guests of 3.
			CreateBookingGuestItemButton btnData = (CreateBookingGuestItemButton) adapter.getItem(adapter.getItemCount() - 1);
			if (adapter.getItemCount() - 1 == parent.get().getTotalGuests()) {
				btnData.setEnabled(false);
			}
			else {
				btnData.setEnabled(true);
			}
		}
	}

	private void updateDeleteState() {
		if (adapter != null) {
			if (adapter.getItemCount() > 1) {
				// Only the first guest's delete permission is updated: with items [g1, button] it
				// becomes false, so the last remaining guest cannot be deleted, and with two or
				// more guests it is true.
				CreateBookingGuestItemData2 deleteAllow = (CreateBookingGuestItemData2) adapter.getItem(0);
				deleteAllow.setAllowDelete(adapter.getItemCount() > 2);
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
	public void onListItemClick(CreateBookingGuestItemBase button) {
		addGuest();
	}

	private void addGuest() {
		// Adds nothing without a room stay or once the guest count has reached the total.
		if (parent != null && parent.get().getRoomStay() != null && adapter.getItemCount() - 1 < parent.get().getTotalGuests()) {
			// Collapses every existing guest so only the new one is expanded.
			for (int i = 0; i < adapter.getItemCount() - 1; i++) {
				CreateBookingGuestItemData2 prevData = (CreateBookingGuestItemData2) adapter.getItem(i);
				prevData.getDetails().setExpanded(false);
			}
			CreateBookingGuestItemData2 data = new CreateBookingGuestItemData2();
			CreateBookingGuestDetails2 detail = new CreateBookingGuestDetails2();
			detail.setExpanded(true);
			data.setDetails(detail);
			data.setListCitizenship(parent.get().getListCitizenship());
			data.setListStatus(parent.get().getListStatus());
			data.setEditMode(parent.get().getEdit());
			adapter.addItem(adapter.getItemCount() - 1, data);
			updateAddButtonState();
			updateDeleteState();
			adapter.compatNotifyDataSetChanged();
			((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 2, 0);
		}
	}

	@Override
	public void onListItemMenuClick(CreateBookingGuestItemBase button, View anchor) {
		// The position is handed to the popup, which returns it in the menu item's intent under
		// GUEST_INDEX.
		int itemPosition = adapter.getItems().indexOf(button);
		CreateBookingGuestPopupMenu.showPopup(anchor, getActivity(), itemPosition, this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Falls back to -1 when the extra is absent.
		int index = menuItem.getIntent().getIntExtra(CreateBookingGuestPopupMenu.GUEST_INDEX, -1);
		switch (menuItem.getItemId()) {
			case R.id.menu_delete:
				adapter.removeItem(index);
				updateAddButtonState();
				updateDeleteState();
				adapter.compatNotifyDataSetChanged();
				// The presenter recomputes pending changes after the list shrinks, and the method
				// returns true to consume every click.
				presenter.dispatchWaitingChangesStatus();
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void onChangeDetails(final View view, @NonNull CreateBookingGuestItemData2 data, int position) {
		presenter.dispatchWaitingChangesStatus();
		// When the apply-changes snackbar exists, the edited view is kept above it both now and
		// once the snackbar is shown; the callback removes itself on show or dismissal so it fires
		// at most once.
		if (view != null && sbApplyChanges != null) {
			sbApplyChanges.addCallback(new Snackbar.Callback() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					sbApplyChanges.removeCallback(this);
				}

				@Override
				public void onShown(Snackbar sb) {
					ensureVisible(view);
					sbApplyChanges.removeCallback(this);
				}
			});

			if (sbApplyChanges.getView() != null) {
				ensureVisible(view);
			}
		}
	}

	@Override
	public void onCollapseDetails() {}

	// Scrolls the list so the given view is not hidden behind the apply-changes snackbar
	private void ensureVisible(View view) {
		int barY = Utils.getViewScreenPositionY(sbApplyChanges.getView());
		// A zero bar position is treated as the bar not being placed yet, and nothing scrolls.
		if (barY == 0) {
			return;
		}

		int rootY = Utils.getViewScreenPositionY(view);
		// Scrolls by the overlap; for example bar at 1500 and a 200-pixel view at 1400 ends at
		// 1600, so the list scrolls 100 pixels.
		if (barY < rootY + view.getHeight()) {
			rvList.scrollBy(0, rootY + view.getHeight() - barY);
		}
	}

	public CreateBookingGuestsAdapter2 getAdapter() {
		return adapter;
	}

	@Override
	protected void onRetryClick() {
	}

	public void sendSaveReservationRequest(@NonNull SaveBookingRequest request) {
		getResponse(TaskId.BOOKING_SAVE, request);
	}

	public void showUserMessageDialog(@NonNull String title, @NonNull String message) {
		showMessageDialog(title, message, v -> onUserOk());
	}

	public void showUserErrorDialog(@NonNull String title, @NonNull String message) {
		showMessageDialog(title, message, v -> onUserAck());
	}

	/**
	 * Used after an error dialog: the user stays on the page and the changes state is refreshed.
	 */
	private void onUserAck() {
		MessageDialogFragment dlg = getMessageDialog();
		if (dlg != null) {
			dlg.dismiss();
		}
		presenter.dispatchWaitingChangesStatus();
	}

	private void onUserOk() {
		MessageDialogFragment dlg = getMessageDialog();
		if (dlg != null) {
			dlg.dismiss();
		}

		if (parent == null) {
			return;
		}

		// From the menu the app returns to its start screen; otherwise the room stay id is
		// returned as the activity result, and the activity closes only when a new booking was
		// created rather than edited.
		if (parent.get().getLaunchFromMenu()) {
			((MainActivity) getActivity()).openStartScreen();
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("ROOM_STAY_ID", roomStayId);
			getActivity().setResult(1, intent);
			if (!parent.get().getEdit()) {
				getActivity().finish();
			}
		}
	}

	private void showMessageDialog(@Nullable final String title, @NonNull final String message,
			@Nullable View.OnClickListener callback) {
		// An already shown dialog is reused, and the tag derived from the class name keeps a
		// single message dialog per fragment class.
		MessageDialogFragment dlg = getMessageDialog();
		if (dlg == null) {
			dlg = MessageDialogFragment.newInstance();
		}
		dlg.show(getActivity().getSupportFragmentManager(), title, message, getString(R.string.ok), callback,
				getClass().getName() + ".tag.dialog.message");
	}

	@Override
	public void onTouchOutside() {
		hideKeyboard();
	}

	public void hideKeyboard() {
		View view = getView();
		if (view != null) {
			// The cursor is hidden only when the fragment's root view is itself an EditText; the
			// keyboard is hidden through the root view's window token either way.
			if (view instanceof EditText) {
				((EditText) view).setCursorVisible(false);
			}

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setRoomStayId(long roomStayId) {
		this.roomStayId = roomStayId;
	}
}
