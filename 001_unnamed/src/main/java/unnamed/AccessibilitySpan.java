/*
 * Makes clicking a span perform an accessibility action on a host node: onClick puts the span's id
 * into a Bundle and calls performAction on host with the stored action.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
	public final int action;
	public final AccessibilityNodeInfoCompat host;
	public final int spanId;

	public AccessibilitySpan(int id, AccessibilityNodeInfoCompat host, int action) {
		this.spanId = id;
		this.host = host;
		this.action = action;
	}

	@Override
	public void onClick(View widget) {
		Bundle bundle = new Bundle();
		bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
		this.host.performAction(this.action, bundle);
	}
}
