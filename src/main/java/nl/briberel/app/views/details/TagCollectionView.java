/*
 * A titled collection of tags laid out in a wrapping FlowLayout. The title can come from an XML
 * attribute or from setTitle. setTags stores the array and rebuilds the flow from scratch,
 * inflating one tag_view per entry.
 */
package nl.briberel.app.views.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telfort.mobile.android.R;

import app.ui.res.ThemeAttrIds;

import org.apmem.tools.layouts.FlowLayout;

public class TagCollectionView extends RelativeLayout {
    public FlowLayout flowLayout;
    public TextView titleView;
    public String[] tags;

    public TagCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.tag_collection_view, this);
        this.flowLayout = findViewById(R.id.flowLayout);
        this.titleView = findViewById(R.id.titleTv);

        // Index 0 of attrGroupTwelve holds the optional title. If it is absent, the layout's own
        // title text stays.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ThemeAttrIds.attrGroupTwelve, 0, 0);

        if (a.hasValue(0)) {
            String title = a.getString(0);
            if (title != null) {
                setTitle(title);
            }
        }

        a.recycle();
    }

    public void setTags(final String[] tags) {
        this.tags = tags;
        rebuildTags();
    }

    /**
     * Every rebuild starts from an empty flow. A null array leaves it empty, and duplicate tags
     * each get their own view.
     */
    public final void rebuildTags() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        flowLayout.removeAllViews();
        if (tags != null) {
            for (String tag : tags) {
                // The tag views are inflated with no parent, so their root layout params are
                // dropped. These wrap-content params are supplied in their place.
                flowLayout.addView(createTagView(tag), params);
            }
            flowLayout.invalidate();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public final View createTagView(String tag) {
        final View view = View.inflate(getContext(), R.layout.tag_view, null);
        ((TextView) view.findViewById(R.id.tag_text)).setText(tag);

        return view;
    }
}
