package app.calvanix.ui;

import ca.lanrator.calvanix.data.EnterAdConfig;

/**
 * Creates a banner, full screen or base enter ad dialog based on the config format
 */
public class DialogFactory {

	public BaseAdDialog createDialog(EnterAdConfig data) {

		BaseAdDialog f;
		// Any format other than "banner" or "full" falls back to the plain base dialog; a null
		// format throws here.
		if (data.getFormat().equals("banner")) {
			f = BannerDialog.newBannerInstance(data);

		} else if (data.getFormat().equals("full")) {
			f = FullScreenDialog.newFullScreenInstance(data);
		} else {
			f = BaseAdDialog.newInstance(data);
		}

		return f;
	}

}
