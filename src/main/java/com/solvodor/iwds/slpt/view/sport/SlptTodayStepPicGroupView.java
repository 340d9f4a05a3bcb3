/*
 * Only passes count to SlptPictureGroupView, which writes it as the count attribute beside the
 * frames.
 */
package com.solvodor.iwds.slpt.view.sport;

import com.solvodor.iwds.slpt.view.core.SlptPictureGroupView;

/** Today's steps against the target as frame k of count. */
public class SlptTodayStepPicGroupView extends SlptPictureGroupView {
	public SlptTodayStepPicGroupView(int count) {
		super(count);
	}
}
