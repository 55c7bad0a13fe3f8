/*
 * Shows a list of NavBarMenuItem in a PopupWindow anchored to mRootView or to the nav bar layout.
 * The constructor inflates the list, wires a private adapter over the given list, marks the
 * selected row and sizes the window. Every show method toggles: if the window is already showing
 * it is dismissed, otherwise it is placed by gravity, beside the view, or below it. Choosing a row
 * sets the layout's title from the item, passes the item to the MenuItemListener, and then
 * dismisses the window.
 */
package com.obvalin.greentea.ui.navigation;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.pellelio.jinanwest.R;

import java.util.List;

public class TitlePopupWindow implements AdapterView.OnItemClickListener {

    /**
     * These are the position codes that showPopWindow(int) accepts; any other value shows nothing.
     */
    public static final int SHOW_WINDOW_AT_VIEW_UP = 0;
    public static final int SHOW_WINDOW＿AT_VIEW_LEFT = 1;
    public static final int SHOW_WINDOW＿AT_VIEW_RIGHT = 2;
    public static final int SHOW_WINDOW＿AT_VIEW_DOWN = 3;
    public static final int SHOW_WINDOW_AT_VIEW_DOWN_CENTER = 4;

    private Context mContext;

    private PopupWindow mPopupWindow;

    private View mRootView;

    private ListView mListView;

    private List<NavBarMenuItem> list;

    private MenuItemListener mMenuItemListener;
    /**
     * Its title is set from the chosen item, and it anchors the centred drop-down.
     */
    private NavBarLayout layout;
    private DipPixUtil.DisplayRect rect;


	/**
	 * selected is the row index that gets the check mark; -1, or any index outside the list, marks
	 * no row.
	 */
	public TitlePopupWindow(NavBarLayout layout, View mRootView, int styleId, MenuItemListener listener,
            List<NavBarMenuItem> list, int selected) {
    	this.layout=layout;
        this.mContext = layout.getContext();
        this.mRootView = mRootView;
        this.list = list;
        this.mMenuItemListener = listener;

        rect=DipPixUtil.getWindowDiaplay(mContext);
        
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_title_menu_list, null);
        mListView = (ListView) view.findViewById(R.id.title_menu_list_listview);
        TitleMenuAdapter adapter = new TitleMenuAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        // The selection is set once here; later row clicks update it inside the adapter.
        adapter.selectedIndex(selected);

        // Popup width is the display width divided by 2.3 and truncated, so 1080 px gives 469; the
        // height wraps the rows.
        mPopupWindow = new PopupWindow(view, (int) (rect.getWidth() / 2.3),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the list gets input while shown; outside touches close it, and PopupWindow
        // relies on the background drawable set next for that.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.nav_bar_title_popupwindow_bg));

        // Zero or negative style ids keep PopupWindow's default animation.
        if (styleId > 0)
            mPopupWindow.setAnimationStyle(styleId);
    }

    /**
     * 设置popupwindow弹出位置 注意： Gravity. Left: 3, Top: 48, Right:
     * 5, Bottom: 80
     * 
     * @param position
     *            Gravity.Left= 3;
     *            Gravity.Top=48;
     *            Gravity.Right=5;
     *            Gravity.Bottom=80
     * @param x
     * @param y
     */
    public void showPopWindow(int position, int x, int y) {
        // Toggles: a call while the window is showing dismisses it instead of moving it, and the
        // next call shows it again.
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else {
                int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                mPopupWindow.showAtLocation(mRootView, position, x, y);
            }
    }

    /**
     * 设置popupwindow弹出位置 in mRootView
     * 
     * @param position
     *            SHOW_WINDOW_AT_VIEW_UP, SHOW_WINDOW＿AT_VIEW_LEFT,
     *            SHOW_WINDOW＿AT_VIEW_RIGHT, SHOW_WINDOW＿AT_VIEW_DOWN,
     *            SHOW_WINDOW_AT_VIEW_DOWN_CENTER
     */
    public void showPopWindow(int position) {
        // An unknown code matches no case, so nothing happens even if the window is showing.
        switch (position) {
            case SHOW_WINDOW_AT_VIEW_UP:
                showPopUp();
                break;
            case SHOW_WINDOW＿AT_VIEW_LEFT:
                showPopLeft();
                break;
            case SHOW_WINDOW＿AT_VIEW_RIGHT:
                showPopRight();
                break;
            case SHOW_WINDOW＿AT_VIEW_DOWN:
                showPopDown();
                break;
            case SHOW_WINDOW_AT_VIEW_DOWN_CENTER:
                showPopDownCenter();
                break;
        }
    }

    /** 在指定view的上面显示 */
    private void showPopUp() {
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else {
                int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                // NO_GRAVITY makes x, y absolute screen coordinates: the view's left edge, raised
                // by the popup height, which wraps the rows and so is measured first.
                View content = mPopupWindow.getContentView();
                // The measurement uses the popup's fixed width exactly and at most the screen
                // height; if the result is 144 px, the popup's top sits 144 px above the view's
                // top.
                content.measure(View.MeasureSpec.makeMeasureSpec(mPopupWindow.getWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(mContext
                        .getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
                mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0],
                        location[1] - content.getMeasuredHeight());
            }
    }

    /** 在指定view的下面显示 */
    private void showPopDown() {
        // showAsDropDown puts the window's top-left corner at the bottom-left corner of mRootView.
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else
                mPopupWindow.showAsDropDown(mRootView);
    }

    /** 在指定view的下面中间显示 */
    private void showPopDownCenter() {
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else {
                int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                // Anchored to layout rather than mRootView. The x offset is half the spare screen
                // width, for example (1080 - 469) / 2 = 305, which centres the popup when layout
                // starts at the screen's left edge.
                int width=mPopupWindow.getWidth();
                mPopupWindow.showAsDropDown(layout, (rect.getWidth()-width)/2, 0);
            }
    }

    /** 在指定view的左侧显示 */
    private void showPopLeft() {
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else {
                int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                // The popup's right edge meets the view's left edge: x is the view's x minus the
                // popup width, with the tops aligned.
                mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0]
                        - mPopupWindow.getWidth(), location[1]);
            }
    }

    /** 在指定view的右侧显示 */
    private void showPopRight() {
        if (mPopupWindow != null)
            if (mPopupWindow.isShowing())
                mPopupWindow.dismiss();
            else {
                int[] location = new int[2];
                mRootView.getLocationOnScreen(location);
                // The popup's left edge starts at the view's right edge, with the tops aligned.
                mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, location[0]
                        + mRootView.getWidth(), location[1]);
            }
    }

    public boolean isShowing() {
        return mPopupWindow != null ? mPopupWindow.isShowing() : false;
    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's default tag holds its NavBarMenuItem, set in getView. The title is updated
        // before the listener runs, and the window closes last.
        NavBarMenuItem item = (NavBarMenuItem) view.getTag();
        layout.setTitle(item.getTitle());
        mMenuItemListener.onOptionsItemSelected(item);
        dismiss();
    }

    /**
     * Adapts the shared list to rows and tracks the single checked row; -1 means no row is
     * checked.
     */
    private class TitleMenuAdapter extends BaseAdapter {

        private int selectedIndex = -1;

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public NavBarMenuItem getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the menu item ids, not from positions.
            if (list != null)
                return getItem(position).getItemId();
            return 0;
        }

        public void selectedIndex(int index) {
            selectedIndex = index;
            // Redraws the rows so the check mark moves to the new index.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and every field below is reset, so stale icons, text or
            // checks do not carry over.
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_title_menu_item,
                        null);

            NavBarMenuItem item = getItem(position);
            convertView.setTag(item);
            // The position tag lets the row's click handler update selectedIndex.
            convertView.setTag(R.id.id_position, position);
            convertView.setOnClickListener(click);

            ImageView titleIconImageView = (ImageView) convertView
                    .findViewById(R.id.title_item_icon);
            TextView titleContentTextView = (TextView) convertView
                    .findViewById(R.id.title_item_content);
            ImageView checked = (ImageView) convertView.findViewById(R.id.title_item_checked);

            int iconResId = item.getIcon();
            int textResId = item.getTitle();

            // A resource id of zero or less means no icon, so the image is hidden.
            if (iconResId > 0) {
                titleIconImageView.setImageResource(iconResId);
                titleIconImageView.setVisibility(View.VISIBLE);
            } else
                titleIconImageView.setVisibility(View.GONE);

            // A row without a title resource shows a fixed placeholder text.
            if (textResId > 0)
                titleContentTextView.setText(textResId);
            else
                titleContentTextView.setText("unKnown");

            if (position == selectedIndex)
                checked.setVisibility(View.VISIBLE);
            else
                checked.setVisibility(View.GONE);

            return convertView;
        }

        /**
         * Each row carries its own click handler, which also records the clicked position as
         * selectedIndex; onItemClick does not do this.
         */
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the position tag set in getView; the title update, listener call and
                // dismissal then follow the same order as onItemClick.
                selectedIndex = (Integer) v.getTag(R.id.id_position);
                NavBarMenuItem item=(NavBarMenuItem) v.getTag();
                layout.setTitle(item.getTitle());
                mMenuItemListener.onOptionsItemSelected(item);
                dismiss();
            }
        };
    }

}
