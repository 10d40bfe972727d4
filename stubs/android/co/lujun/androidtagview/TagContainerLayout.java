// Stand-in for AndroidTagView (co.lujun.androidtagview): a vertical list of tags, each a row with
// its text and a cross; taps go to the TagView.OnTagClickListener with the tag's current position.
// Views are built in code; XML attributes other than the LinearLayout ones are ignored.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends LinearLayout {

    private final List<String> tags = new ArrayList<>();
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** A copy of the tags in order (an ArrayList). */
    public List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public void addTag(String text) {
        tags.add(text);
        addView(createRow(text));
    }

    public void removeTag(int position) {
        tags.remove(position);
        removeViewAt(position);
    }

    private LinearLayout createRow(final String text) {
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(indexOfChild(row), text);
                }
            }
        });
        label.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(indexOfChild(row), text);
                }
                return true;
            }
        });
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // This stub always adds the cross; the library shows it only when crossing is enabled on
        // the container (tag_enable_cross).
        TextView cross = new TextView(getContext());
        cross.setText("\u00d7");
        cross.setContentDescription("Remove " + text);
        cross.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cross.setPadding(dp(8), dp(4), dp(8), dp(4));
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagCrossClick(indexOfChild(row));
                }
            }
        });
        row.addView(cross, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
