/*
 * Declares four int codes, 0 to 3, for quota fields and limits annotated ints to them; with source
 * retention, the check exists only for build-time tools, not at runtime.
 */
package ru.ralnolio.hotelier.content.model.ui.quota.blocks.availability.roomtype.details;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        QuotaConfigurableField.AVAILABILITY
        , QuotaConfigurableField.INHOUSE_QUOTA
        , QuotaConfigurableField.RALNOLIO_QUOTA
        , QuotaConfigurableField.OVERBOOKING
})
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("unused")
public @interface QuotaConfigurableField {
    int AVAILABILITY = 0;
    int INHOUSE_QUOTA = 1;
    int RALNOLIO_QUOTA = 2;
    int OVERBOOKING = 3;
}
