/* Stand-in for the rating dialog library's RatingDialogListener: the answer of AppRatingDialog. */
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
