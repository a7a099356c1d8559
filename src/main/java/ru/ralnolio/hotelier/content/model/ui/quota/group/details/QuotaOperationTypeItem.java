package ru.ralnolio.hotelier.content.model.ui.quota.group.details;

import androidx.annotation.NonNull;

import ru.ralnolio.hotelier.content.model.quota.set.redefining.request.TypeRedefining;

/**
 * Operation choice of the group operations form (ADD, SUB or SET) with the text the spinner shows.
 */
public class QuotaOperationTypeItem {

    private final TypeRedefining mType;
    private final String mDescription;

    public QuotaOperationTypeItem(TypeRedefining type, String description) {
        mType = type;
        mDescription = description;
    }

    public TypeRedefining getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuotaOperationTypeItem{" +
                "mType=" + mType +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }
}
