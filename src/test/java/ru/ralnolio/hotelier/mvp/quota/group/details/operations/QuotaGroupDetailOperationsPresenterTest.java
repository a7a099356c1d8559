/*
 * Drives the quota operations presenter against a form built as a dynamic proxy, whose handler
 * stores the form's selections, typed value and waiting flag, and the last request sent, in the
 * test's own fields. Helpers type a value, or look up an operation or quota type by its index in
 * the helper-built lists and hand the item with that index to the presenter's dispatch methods.
 * The tests then read those fields to see when Apply is offered, how typed text is normalized, and
 * which sendRequest method each quota type and operation leads to. JUnit makes a new instance per
 * test, so this state starts fresh each time.
 */
package ru.ralnolio.hotelier.mvp.quota.group.details.operations;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

import ru.ralnolio.hotelier.content.helpers.QuotaHelper;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.QuotasSetRedefiningRequest;
import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.TypeRedefining;
import ru.ralnolio.hotelier.content.model.ui.quota.group.QuotaDateRange;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaGroupDetails;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaOperationTypeItem;
import ru.ralnolio.hotelier.content.model.ui.quota.group.details.QuotaTypeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the quota operations form accepts before Apply is offered, and where Apply sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaGroupDetailOperationsPresenterTest {

    /**
     * The operation and quota type lists are built once from the Robolectric application and
     * served unchanged by the proxy, so indexes found in them match what the presenter sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<QuotaOperationTypeItem> operations = QuotaHelper.createQuotaOperationTypes(context);
    private final List<QuotaTypeItem> types = QuotaHelper.createQuotaTypes(context);
    private QuotaDateRange range;
    private QuotaOperationTypeItem operation;
    private QuotaTypeItem type;
    /**
     * Starts empty, which is what the presenter reads back as the form's value before anything is
     * typed.
     */
    private String value = "";
    /**
     * Mirrors setWaitingForApplyChangesState; the tests treat true as Apply being offered.
     */
    private boolean waiting;
    private boolean operationChoosable = true;
    /**
     * Only the most recent sendRequest call is kept, so each assertion must follow its own save.
     */
    private String sent;
    private QuotasSetRedefiningRequest request;

    /**
     * The form as the operations tab keeps it; what it is not asked about it ignores.
     */
    private final QuotaGroupDetailOperationsView form = (QuotaGroupDetailOperationsView) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{QuotaGroupDetailOperationsView.class}, (proxy, method, args) -> {
                // Getters answer from the test's fields and setters write into them, so the
                // presenter's own writes, such as a normalized value, are what the next getter
                // returns.
                switch (method.getName()) {
                    case "getPresenterContext": return context;
                    // A fresh details object is returned on every call, always with room type 7.
                    case "getQuotaGroupDetails": return new QuotaGroupDetails().setCategoryName("Twin").setRoomTypeId(7);
                    case "getQuotaOperationTypeItems": return operations;
                    case "getQuotaTypeItems": return types;
                    case "getSelectedDates": return range;
                    case "isWaitingForApplyChanges": return waiting;
                    case "setWaitingForApplyChangesState": waiting = (Boolean) args[0]; return null;
                    case "setOperationTypeSelectionAvailable": operationChoosable = true; return null;
                    case "setOperationTypeSelectionUnavailable": operationChoosable = false; return null;
                    case "selectQuotaOperationType": operation = (QuotaOperationTypeItem) args[0]; return null;
                    case "getQuotaOperationTypeSelection": return operation;
                    case "selectQuotaType": type = (QuotaTypeItem) args[0]; return null;
                    case "getQuotaTypeSelection": return type;
                    case "setOperationValue": value = (String) args[0]; return null;
                    case "getOperationValue": return value;
                    // Every unlisted method returns null, so it must return void or an object
                    // type; a primitive return would fail when null is unboxed.
                    default:
                        // Any method whose name starts with sendRequest is recorded with its first
                        // argument, which is cast to the request type.
                        if (method.getName().startsWith("sendRequest")) {
                            sent = method.getName();
                            request = (QuotasSetRedefiningRequest) args[0];
                        }
                        return null;
                }
            });

    /**
     * Declared after the form because field initializers run in source order; placed above it, the
     * presenter would be given a null view.
     */
    private final QuotaGroupDetailOperationsPresenter presenter =
            new QuotaGroupDetailOperationsPresenter(context::getString, form);

    private void type(String text) {
        // The field is set before submitting so the form already holds the raw text, and the
        // presenter can then replace it through setOperationValue, as "007" becoming "7" shows.
        value = text;
        presenter.submitQuotaConfigValueChange(text);
    }

    private void operation(TypeRedefining redefining) {
        // The item and its position are passed together, just as a spinner reports a choice.
        int index = QuotaHelper.getTypeIndex(operations, redefining);
        presenter.dispatchQuotaOperationSelection(operations.get(index), index);
    }

    private void quotaType(int quotaType) {
        int index = QuotaHelper.getTypeIndex(types, quotaType);
        presenter.dispatchQuotaTypeSelection(types.get(index), index);
    }

    @Test
    public void applyNeedsDatesAndAValueThatChangesSomething() {
        // No dates have been chosen yet, so getSelectedDates returns null and Apply stays
        // unavailable whatever is typed.
        presenter.setUpContent();
        type("2");
        assertFalse(waiting);                     // no dates yet

        // The range is stored in the field as well as submitted, so later reads through
        // getSelectedDates see the same dates.
        range = new QuotaDateRange(0, 0);
        presenter.submitDateRangeSelection(range);
        assertTrue(waiting);                      // ADD 2
        type("0");
        assertFalse(waiting);                     // ADD 0 changes nothing
        operation(TypeRedefining.SUB);
        assertFalse(waiting);                     // nor does SUB 0
        operation(TypeRedefining.SET);
        assertTrue(waiting);                      // SET 0 does
        type("");
        assertFalse(waiting);                     // an emptied field
    }

    @Test
    public void typedValueIsKeptAsAPlainNumber() {
        // The leading zeros are stripped, so "007" is kept as "7"; text that is not a number
        // clears the field.
        type("007");
        assertEquals("7", value);
        type("12a");
        assertEquals("", value);
    }

    /**
     * In-house and overbooking quotas can only be set; the RalnoLio quota is added straight away
     * but subtracted only after the check for dates going below zero.
     */
    @Test
    public void quotaTypeAndOperationChooseTheRequest() {
        presenter.setUpContent();
        // The range is only placed on the form, not submitted; saving reads it through
        // getSelectedDates.
        range = new QuotaDateRange(0, 0);
        type("3");

        // Choosing quota type 1 forces the operation to SET and locks the operation choice.
        quotaType(1);
        assertEquals(TypeRedefining.SET, operation.getType());
        assertFalse(operationChoosable);
        presenter.submitSaveChanges();
        assertEquals("sendRequestRedefineInHouseQuota", sent);
        quotaType(3);
        presenter.submitSaveChanges();
        assertEquals("sendRequestRedefineOverbookingQuota", sent);

        // Quota type 2 unlocks the operation choice again, so ADD and SUB can be picked.
        quotaType(2);
        assertTrue(operationChoosable);
        operation(TypeRedefining.ADD);
        presenter.submitSaveChanges();
        assertEquals("sendRequestRedefineRalnolioQuota", sent);
        operation(TypeRedefining.SUB);
        presenter.submitSaveChanges();
        assertEquals("sendRequestDatesForNegativeQuota", sent);
        // The request sent for the below-zero check carries 13 as its next expected task id.
        assertEquals(13, request.getNextExpectedTaskId());
    }
}
