/*
 * Callback that receives a non-null RatePlanGridItem when an item in the rate-plans list is
 * clicked.
 */
package ru.ralnolio.hotelier.screen.rateplans.helpers;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.rateplans.response.RatePlanGridItem;

public interface OnRatePlansListItemClickListener {
    void onRatePlansListItemClick(@NonNull RatePlanGridItem ratePlanGridItem);
}
