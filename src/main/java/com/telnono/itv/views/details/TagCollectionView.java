/*
 * Shows a title above a set of strings drawn as tag views in a FlowLayout. The title comes from
 * the first attribute of the TagCollectionView styleable or from setTitle; setTags stores the
 * array and rebuilds all tag views. Both values stay in fields so refresh can draw them again,
 * which onRestoreInstanceState does after restoring the saved state.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.itv.ItvStyleables;
import com.telfort.mobile.android.R;

import org.apmem.tools.layouts.FlowLayout;

public class TagCollectionView extends RelativeLayout {

    String title;
    private FlowLayout tagLayout;
    String[] tags;
    private TextView titleView;
    private View rootView;
    private Context context;

    public TagCollectionView(Context context) {
        super(context);
        initView(context, null);
    }

    public TagCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public TagCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        rootView = inflate(getContext(), R.layout.tag_collection_view, this);
        tagLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        titleView = (TextView) rootView.findViewById(R.id.titleTv);

        // Index 0 is the first entry of the styleable array; a missing or null value leaves the
        // title unchanged.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ItvStyleables.Styleables.TagCollectionView, 0, 0);

        if(typedArray.hasValue(0)){
            String titleString = typedArray.getString(0);
            if(titleString != null)setTitle(titleString);
        }

        // The recycled array must not be read after this call.
        typedArray.recycle();
    }

    /**
     * Null is accepted: renderTags then only clears the layout.
     */
    public void setTags(String[] tags){
        this.tags = tags;
        renderTags();
    }

    /**
     * Rebuilds from scratch every time, so repeated calls never duplicate tags. Example:
     * setTags({"A","B"}) and then setTags({"C"}) leaves a single tag view, "C".
     */
    private void renderTags(){

        // One params object is shared by every tag added in this pass, so each tag wraps its
        // content.
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagLayout.removeAllViews();
        if(tags != null) {
            for (String tag : tags) {
                Log.d("Tag", "Adding tag: " + tag);
                View tagView = createTagView(tag);
                tagLayout.addView(tagView,linearParams);
            }
            tagLayout.invalidate();
        }

        // Set again on each render, replacing the previous listener; a click on the flow layout
        // forces it to lay out again.
        tagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tagLayout.requestLayout();
            }
        });

    }

    private View createTagView(String tagName){
        // Inflated without a parent, so the tag layout's own root layout params are dropped and
        // the shared params from renderTags apply.
        View tagView = View.inflate(getContext(),R.layout.tag_view,null);
        TextView tagText = (TextView) tagView.findViewById(R.id.tag_text);
        tagText.setText(tagName);
        return tagView;
    }


    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Draws the stored title and tags again; a null title clears the title text and null tags
     * leave the layout empty.
     */
    public void refresh() {
        setTitle(title);
        setTags(tags);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return b.a_2.a(this, superState);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(
                b.a_2.b(this, state));
        // Runs after the restore so the title and tags are drawn again from the fields.
        refresh();
    }
}
