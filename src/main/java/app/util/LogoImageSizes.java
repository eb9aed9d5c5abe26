/*
 * Holds the three configured logo image sizes (thumb, large and extra large) as Universal Image
 * Loader ImageSize values, plus fixed pixel dimensions for banners, thumbnails and icons. A lazily
 * created shared instance reads the config once, so later config changes do not alter its sizes.
 */
package app.util;

import android.graphics.Point;

import com.telvevel.logocore.models.config.ConfigManager;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class LogoImageSizes {

	private ImageSize xlargeSize;
	private ImageSize largeSize;
	private ImageSize thumbSize;
	
	public static LogoImageSizes instance;
	
	public LogoImageSizes() {
		// Each size takes the configured Point's x as its width and y as its height.
		thumbSize = new ImageSize(  	ConfigManager.getInstance().getLogoImageSizeThumb().x,
										ConfigManager.getInstance().getLogoImageSizeThumb().y);
		largeSize = new ImageSize(		ConfigManager.getInstance().getLogoImageSizeLarge().x,
										ConfigManager.getInstance().getLogoImageSizeLarge().y);
		xlargeSize = new ImageSize(		ConfigManager.getInstance().getLogoImageSizeXlarge().x,
										ConfigManager.getInstance().getLogoImageSizeXlarge().y);
	}
	
	public static LogoImageSizes getInstance() {
		// The public field may also be set directly, in which case that object is returned.
		if(instance == null) {
			instance = new LogoImageSizes();
		}
		
		return instance;
	}
	
	public ImageSize getLargeSize() {
		return largeSize;
	}
	
	public ImageSize getThumbSize() {
		return thumbSize;
	}
	
	public ImageSize getXlargeSize() { return xlargeSize; }

    public static final Point smallBannerSize = new Point(400, 225);
    public static final Point thumbnailSize = new Point(100, 56);
    public static final Point iconSize = new Point(128, 128);
    public static final Point squareLargeSize = new Point(600, 600);
    /**
     * These dimensions are fixed in code, e.g. a banner is 630 by 355, and are not taken from
     * config.
     */
    public static final Point bannerSize = new Point(630, 355);
    public static final Point squareMediumSize = new Point(400, 400);
}
