/*
 * Edits nine event-type flags for the activity list filter, which are stored together as one
 * integer bitmask. setUpContent decodes the stored mask into current flags and baseline copies,
 * then pushes them to the view. The setters each change one flag, and every change re-evaluates
 * the apply prompt and the enabled count. saveChanges encodes the flags back into a mask, writes
 * it, and reloads so the baselines match the saved state. The bits are bookingNew 1,
 * bookingChanged 2, bookingCancelled 4, bookingRestored 8, bookingReport 16, settlementsReport 32,
 * bookingImported 64, pmsAvailabiltyStatus 128 and opportunityCenterMessages 256.
 */
package ru.ralnolio.hotelier.mvp.activitylist;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.R;
import ru.ralnolio.hotelier.content.StringResourcesHandler;
import ru.ralnolio.hotelier.content.helpers.datastore.DataStore;
import ru.ralnolio.hotelier.screen.activitylist.fragment.ActivityListFilterEventsFragment;

public class ActivityListFilterEventsPresenter {

    private StringResourcesHandler mHandler;
    private ActivityListFilterEventsFragment view;
    /**
     * Current flags as edited by the user. They start false and are only meaningful after
     * setUpContent.
     */
    private boolean bookingNew = false;
    private boolean bookingChanged = false;
    private boolean bookingCancelled = false;
    private boolean bookingRestored = false;
    private boolean bookingReport = false;
    private boolean settlementsReport = false;
    private boolean bookingImported = false;
    private boolean pmsAvailabiltyStatus = false;
    private boolean opportunityCenterMessages = false;

    /**
     * Flags as last loaded from storage. hasChangesToApplyThem compares the current flags against
     * these.
     */
    private boolean bookingNewDefault = false;
    private boolean bookingChangedDefault = false;
    private boolean bookingCancelledDefault = false;
    private boolean bookingRestoredDefault = false;
    private boolean bookingReportDefault = false;
    private boolean settlementsReportDefault = false;
    private boolean bookingImportedDefault = false;
    private boolean pmsAvailabiltyStatusDefault = false;
    private boolean opportunityCenterMessagesDefault = false;

    public ActivityListFilterEventsPresenter(
        @NonNull StringResourcesHandler stringResourcesHandler,
        @NonNull ActivityListFilterEventsFragment view
    ) {
        mHandler = stringResourcesHandler;
        this.view = view;
    }

    public void setUpContent() {
        // For example, a stored mask of 5 (1|4) turns on bookingNew and bookingCancelled and
        // leaves the other seven off.
        int settings = DataStore.getInstance().getEventSettings(view.getPresenterContext());
        bookingNew = isSettingsEnabled(settings, 1);
        bookingNewDefault = bookingNew;

        bookingCancelled = isSettingsEnabled(settings, 4);
        bookingCancelledDefault = bookingCancelled;

        bookingChanged = isSettingsEnabled(settings, 2);
        bookingChangedDefault = bookingChanged;

        bookingRestored = isSettingsEnabled(settings, 8);
        bookingRestoredDefault = bookingRestored;

        bookingReport = isSettingsEnabled(settings, 16);
        bookingReportDefault = bookingReport;

        settlementsReport = isSettingsEnabled(settings, 32);
        settlementsReportDefault = settlementsReport;

        bookingImported = isSettingsEnabled(settings, 64);
        bookingImportedDefault = bookingImported;

        pmsAvailabiltyStatus = isSettingsEnabled(settings, 128);
        pmsAvailabiltyStatusDefault = pmsAvailabiltyStatus;

        opportunityCenterMessages = isSettingsEnabled(settings, 256);
        opportunityCenterMessagesDefault = opportunityCenterMessages;

        updateData();
    }

    /**
     * Pushes all nine flags to the view, then refreshes the prompt and the enabled count. It does
     * not save anything.
     */
    protected void updateData() {
        view.setBookingNew(bookingNew);
        view.setBookingCancelled(bookingCancelled);
        view.setBookingChanged(bookingChanged);
        view.setBookingRestored(bookingRestored);
        view.setBookingReport(bookingReport);
        view.setSettlementsReport(settlementsReport);
        view.setBookingImported(bookingImported);
        view.setOpportunityCenterMessages(opportunityCenterMessages);
        view.setPmsAvailabilityStatus(pmsAvailabiltyStatus);
        dispatchWaitingChangesStatus();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Apply changes and UI pushing
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected boolean hasChangesToApplyThem() {
        // If every flag is off, this reports no change, so an empty event filter can never be
        // applied.
        if (
            !bookingCancelled && !bookingChanged && !bookingNew && !bookingReport && !settlementsReport
                && !opportunityCenterMessages && !bookingRestored && !bookingImported && !pmsAvailabiltyStatus) {
            return false;
        }
        // Any single flag that differs from its baseline counts as a pending change.
        if (
            bookingCancelled != bookingCancelledDefault || bookingChanged != bookingChangedDefault
                || bookingNew != bookingNewDefault
                || bookingReport != bookingReportDefault
                || settlementsReport != settlementsReportDefault
                || opportunityCenterMessages != opportunityCenterMessagesDefault
                || bookingRestored != bookingRestoredDefault
                || bookingImported != bookingImportedDefault
                || pmsAvailabiltyStatus != pmsAvailabiltyStatusDefault
        ) {
            return true;
        }
        return false;
    }

    public void dispatchWaitingChangesStatus() {
        boolean hasChangesToApply = hasChangesToApplyThem();
        boolean isWaitingDataApplying = view.isWaitingForApplyChanges();

        // The prompt is toggled only when the waiting state actually has to flip, so repeated
        // calls are harmless.
        if (isWaitingDataApplying && !hasChangesToApply) {
            // disable pushing
            view.setWaitingForApplyChangesState(false);
            // dismiss
            view.dismissChangesNotification();
        } else {
            if (!isWaitingDataApplying && hasChangesToApply) {
                // enable pushing
                view.setWaitingForApplyChangesState(true);
                // show
                view.showWaitingForApplyChanges("", mHandler.getString(R.string.activitylist_apply));
            }
        }
        // The enabled count is refreshed on every call, whether or not the prompt changed.
        dispatchEnabledCount();
    }

    /**
     * Try to save data in manager
     */
    public void submitSaveChanges() {
        // The save is synchronous, so the progress message is shown and hidden around it on the
        // same thread.
        String message = mHandler.getString(R.string.quota_room_type_availability_dlg_message_apply_changes);
        // show progress dialog
        view.showApplyingChanges(message);
        // do update at database
        saveChanges();
        // dismiss updates
        view.dismissChangesNotification();
        // dismis modal
        view.hideApplyingChanges();

        view.changesApplied();
    }

    public void saveChanges() {
        // The mask is rebuilt from zero using the same bit values that setUpContent reads. For
        // example, bookingNew, bookingReport and opportunityCenterMessages give 1|16|256 = 273.
        int settings = 0;
        if (this.bookingReport) {
            settings = settings | 16;
        }
        if (this.bookingNew) {
            settings = settings | 1;
        }
        if (this.bookingChanged) {
            settings = settings | 2;
        }
        if (this.bookingCancelled) {
            settings = settings | 4;
        }
        if (this.bookingRestored) {
            settings = settings | 8;
        }
        if (this.settlementsReport) {
            settings = settings | 32;
        }
        if (this.bookingImported) {
            settings = settings | 64;
        }
        if (this.opportunityCenterMessages) {
            settings = settings | 256;
        }
        if (this.pmsAvailabiltyStatus) {
            settings = settings | 128;
        }

        // The stored mask is replaced as a whole, so any bit not set above is cleared in storage.
        DataStore.getInstance().setEventSettings(view.getPresenterContext(), settings);

        // Reloading copies the saved flags into the baselines, and the change check that follows
        // dismisses a showing prompt.
        setUpContent();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Interaction API
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setBookingNew(boolean bookingNew) {
        // Each setter changes only presenter state and the prompt. Unlike updateData, it does not
        // push the flag back to the view.
        this.bookingNew = bookingNew;
        dispatchWaitingChangesStatus();
    }

    public void setBookingChanged(boolean bookingChanged) {
        this.bookingChanged = bookingChanged;
        dispatchWaitingChangesStatus();
    }

    public void setBookingCancelled(boolean bookingCancelled) {
        this.bookingCancelled = bookingCancelled;
        dispatchWaitingChangesStatus();
    }

    public void setBookingRestored(boolean bookingRestored) {
        this.bookingRestored = bookingRestored;
        dispatchWaitingChangesStatus();
    }

    public void setBookingReport(boolean bookingReport) {
        this.bookingReport = bookingReport;
        dispatchWaitingChangesStatus();
    }

    public void setSettlementsReport(boolean settlementsReport) {
        this.settlementsReport = settlementsReport;
        dispatchWaitingChangesStatus();
    }

    public void setOpportunityCenterMessages(boolean opportunityCenterMessages) {
        this.opportunityCenterMessages = opportunityCenterMessages;
        dispatchWaitingChangesStatus();
    }

    public void setBookingImported(boolean bookingImported) {
        this.bookingImported = bookingImported;
        dispatchWaitingChangesStatus();
    }

    public void setPmsAvailabiltyStatus(boolean pmsAvailabiltyStatus) {
        this.pmsAvailabiltyStatus = pmsAvailabiltyStatus;
        dispatchWaitingChangesStatus();
    }

    /**
     * Calculate enabled events count and settle it
     */
    public void dispatchEnabledCount() {
        // Counts the set flags against a fixed total of nine. That total has to change if a flag
        // is added or removed.
        int enabledCount = 0;
        if (this.bookingNew) {
            enabledCount++;
        }
        if (this.bookingChanged) {
            enabledCount++;
        }
        if (this.bookingCancelled) {
            enabledCount++;
        }
        if (this.bookingRestored) {
            enabledCount++;
        }
        if (this.bookingReport) {
            enabledCount++;
        }
        if (this.settlementsReport) {
            enabledCount++;
        }
        if (this.bookingImported) {
            enabledCount++;
        }
        if (this.pmsAvailabiltyStatus) {
            enabledCount++;
        }
        if (this.opportunityCenterMessages) {
            enabledCount++;
        }
        // apply
        view.setEnabledCount(enabledCount, 9);
    }

    /**
     * Turns all nine flags on, which would save as mask 511, and refreshes the view. Nothing is
     * persisted until the user applies.
     */
    public void reset() {
        bookingNew = true;
        bookingChanged = true;
        bookingCancelled = true;
        bookingRestored = true;
        bookingReport = true;
        settlementsReport = true;
        bookingImported = true;
        pmsAvailabiltyStatus = true;
        opportunityCenterMessages = true;
        updateData();
    }

    /**
     * Returns true only when every bit of type is set in settings. For example, settings 6 with
     * type 2 gives 6&2 = 2, which is true, and with type 1 gives 0, which is false.
     */
    public boolean isSettingsEnabled(int settings, int type) {
        return (settings & type) == type;
    }
}
