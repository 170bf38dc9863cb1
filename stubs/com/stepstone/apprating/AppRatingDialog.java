/* Stand-in for the rating dialog library's AppRatingDialog: an AlertDialog with the title, the
 * description, one star per note, the note of the chosen rating, the comment field and two buttons.
 * The activity given to create() gets the answer as its RatingDialogListener. */
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {

    private final AlertDialog dialog;

    private AppRatingDialog(Activity activity, Builder b) {
        final RatingDialogListener listener = (RatingDialogListener) activity;
        Resources res = activity.getResources();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(activity);
        title.setText(b.title);
        title.setTextSize(20);
        title.setTextColor(res.getColor(b.titleTextColor));
        TextView description = new TextView(activity);
        description.setText(b.description);
        description.setTextColor(res.getColor(b.descriptionTextColor));
        layout.addView(description);

        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(b.noteDescriptions.size());
        stars.setStepSize(1);
        stars.setRating(b.defaultRating);
        stars.setProgressTintList(ColorStateList.valueOf(res.getColor(b.starColor)));
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(stars, wrap);

        final TextView note = new TextView(activity);
        note.setTextColor(res.getColor(b.noteDescriptionTextColor));
        layout.addView(note);
        final List<String> notes = b.noteDescriptions;
        RatingBar.OnRatingBarChangeListener showNote = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                note.setText(rating < 1 ? "" : notes.get((int) rating - 1));
            }
        };
        stars.setOnRatingBarChangeListener(showNote);
        showNote.onRatingChanged(stars, stars.getRating(), false);

        final EditText comment = new EditText(activity);
        comment.setText(b.defaultComment);
        comment.setTextColor(res.getColor(b.commentTextColor));
        comment.setHintTextColor(res.getColor(b.hintTextColor));
        comment.setBackgroundColor(res.getColor(b.commentBackgroundColor));
        if (b.commentInputEnabled) {
            layout.addView(comment);
        }

        // No neutral button here, so onNeutralButtonClicked never fires; the library can show one.
        dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setView(layout)
                .setCancelable(b.cancelable)
                .setPositiveButton(b.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(b.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onNegativeButtonClicked();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private List<String> noteDescriptions;
        private int positiveButtonText, negativeButtonText, defaultRating, title, description, defaultComment;
        private int starColor, noteDescriptionTextColor, titleTextColor, descriptionTextColor, hintTextColor,
                commentTextColor, commentBackgroundColor;
        private boolean commentInputEnabled, cancelable, canceledOnTouchOutside;

        public Builder setPositiveButtonText(int text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(int text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions = notes;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(int text) {
            title = text;
            return this;
        }

        public Builder setDescription(int text) {
            description = text;
            return this;
        }

        public Builder setCommentInputEnabled(boolean enabled) {
            commentInputEnabled = enabled;
            return this;
        }

        public Builder setDefaultComment(int text) {
            defaultComment = text;
            return this;
        }

        public Builder setStarColor(int color) {
            starColor = color;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int color) {
            noteDescriptionTextColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder setDescriptionTextColor(int color) {
            descriptionTextColor = color;
            return this;
        }

        public Builder setHintTextColor(int color) {
            hintTextColor = color;
            return this;
        }

        public Builder setCommentTextColor(int color) {
            commentTextColor = color;
            return this;
        }

        public Builder setCommentBackgroundColor(int color) {
            commentBackgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean value) {
            cancelable = value;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
