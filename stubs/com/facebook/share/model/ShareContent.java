// Stand-in: Facebook SDK share content. Base of the content a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
