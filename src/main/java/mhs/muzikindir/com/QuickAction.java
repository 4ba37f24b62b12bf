/*
 * A popup menu that lays out one tappable text row per added ActionItem, in the order they are
 * added. Each row reports its position and action id to the item listener, then closes the popup
 * unless the item is sticky. When the popup closes, PopupWindow calls this class's onDismiss,
 * which passes the event to the separate dismiss listener set here. Items must be added before
 * show, since show only places the already built track below the anchor.
 */
package mhs.muzikindir.com;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu of ActionItems shown under an anchor view. Items are laid out in the order they
 * are added, side by side or, with orientation VERTICAL, one under another.
 */
public class QuickAction extends PopupWindow implements PopupWindow.OnDismissListener {

	/**
	 * Only this value gives a vertical track; any other orientation value given to the constructor
	 * lays the items out side by side.
	 */
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final LinearLayout track;
	/**
	 * Indexes in this list match the child order in track, so a position reported by a row also
	 * works with getActionItem.
	 */
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		track.setBackgroundColor(context.getResources().getColor(R.color.bar));
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set, even a transparent one, because PopupWindow on older
		// platform versions only closes on outside touches when it has one.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		// The PopupWindow listener is this object itself. The one-argument setOnDismissListener
		// below takes the nested interface, so it only stores a field, and onDismiss forwards to
		// it.
		super.setOnDismissListener(this);
	}

	public void addActionItem(final ActionItem action) {
		// The position is the list size before adding, so the first item gets 0 and the third gets
		// 2.
		final int pos = actionItems.size();
		actionItems.add(action);
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(context.getResources().getColor(R.color.bar_text));
		item.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		item.setCompoundDrawablePadding(16);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(24, 16, 24, 16);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it is called while the popup is still
				// showing.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				if (!action.isSticky()) {
					dismiss();
				}
			}
		});
		track.addView(item);
	}

	public ActionItem getActionItem(int pos) {
		// A position outside 0 to size minus one throws IndexOutOfBoundsException.
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
