/*
 * Writes the group's name as its one picture without sending anything through the clock, so the
 * name isn't counted in the sview table; with no group it writes "".
 */
package com.solvodor.iwds.slpt.view.predrawed;

import com.solvodor.iwds.slpt.SlptClock;
import com.solvodor.iwds.slpt.view.core.PreDrawedPictureGroup;
import com.solvodor.iwds.slpt.view.core.SlptViewComponent;

/** A hand drawn by picking a frame of a pre-drawn group (sent apart), named as its picture. */
public abstract class SlptPredrawedView extends SlptViewComponent {
	private PreDrawedPictureGroup group;

	public void setPreDrawedPicture(PreDrawedPictureGroup group) {
		this.group = group;
	}

	@Override
	protected String[] pictures(SlptClock clock) {
		return new String[] {group != null ? group.name : ""};
	}
}
