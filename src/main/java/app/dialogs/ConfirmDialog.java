/*
 * A two-choice confirmation dialog whose texts come from string resources, with the pack-object
 * wording filled in, and whose primary button forwards to a callback set at creation.
 */
package app.dialogs;

import app.resources.ResourceIds2;
import app.util.ResourceHelper;

public class ConfirmDialog extends ChoiceDialogBase {
	private ConfirmCallback callback;
	
	@Override
    public boolean usesAltLayout() {
        return true;
    }

	public static ConfirmDialog newInstance(ConfirmCallback callback){

		ConfirmDialog fragment = new ConfirmDialog();

		fragment.setCallback(callback);
		
		return fragment;
	}
	
	public interface ConfirmCallback {
		public void onConfirmed();
	}

	@Override
	public String getSecondaryText() {
		return ResourceHelper.getStringResource(ResourceIds2.confirmSecondaryText);
	}
	
	@Override
	public String getPrimaryText() {
		// The format string receives the plural pack word as its single argument; if the string
		// has no placeholder, String.format ignores the extra argument.
		String primaryText = ResourceHelper.getStringResource(ResourceIds2.confirmPrimaryTextFormat);
		String packObject = ResourceHelper.getStringResource(ResourceIds2.packObjectPlural);
		return String.format(primaryText, packObject);
	}

	@Override
	public String getSubtitle() {
		// Only the literal token [pack_object_plural_lower] is replaced, and the rest of the
		// subtitle passes through unchanged.
		return ResourceHelper.getStringResource(ResourceIds2.confirmSubtitle).
						replace("[pack_object_plural_lower]", 
								ResourceHelper.getStringResource(ResourceIds2.packObjectPluralLower));
	}

	@Override
	public String getTitle() {
		return ResourceHelper.getStringResource(ResourceIds2.confirmTitle);
	}

	@Override
	public void onPrimaryAction() {
		// With no callback set, the primary button does nothing here.
		if (callback != null) {
			callback.onConfirmed();
		}
    }

	public void setCallback(ConfirmCallback callback) {
		this.callback = callback;
	}
}
