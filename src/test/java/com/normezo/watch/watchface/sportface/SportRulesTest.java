/*
 * Checks the pure helpers behind the sport screens. These parse the slot-order string, place value
 * boxes and titles into numbered slots, and convert distances by the measurement setting. place
 * flattens a view's position, size and alignment so each slot can be compared as one array.
 */
package com.normezo.watch.watchface.sportface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normezo.watch.watchface.util.Util;
import com.solvodor.iwds.slpt.view.core.SlptPictureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportRulesTest {
    @Test
    public void orderStringParsesWholeOrNotAtAll() {
        assertArrayEquals(new int[] {2, 1, 3, 4}, SportListUtil.parseStringToOrder("2,1,3,4"));
        // A trailing comma is accepted.
        assertArrayEquals(new int[] {1, 2}, SportListUtil.parseStringToOrder("1,2,"));
        // A single space makes the whole string fail with null, never a partial order.
        assertNull(SportListUtil.parseStringToOrder("1, 2"));
        assertNull(SportListUtil.parseStringToOrder(""));
        assertNull(SportListUtil.parseStringToOrder(null));
    }

    @Test
    public void slotsPlaceValueBoxesAndTitles() {
        SlptPictureView value = new SlptPictureView();
        SlptPictureView title = new SlptPictureView();
        SportListUtil.setLayoutPosition(value, 3);
        SportListUtil.setTitlePosition(title, 3);
        // Slot 3 is the right half, starting at x 160 and y 131. Its title sits 59 px lower at y
        // 190, one pixel further in and one pixel narrower.
        assertArrayEquals(new int[] {160, 131, 160, 56, 2, 0}, place(value));
        assertArrayEquals(new int[] {161, 190, 159, 22, 2, 2}, place(title));
        SportListUtil.setLayoutPosition(value, 4);
        // Slot 4 spans the full 320 px width at y 219.
        assertArrayEquals(new int[] {0, 219, 320, 56, 2, 0}, place(value));
        SlptPictureView unplaced = new SlptPictureView();
        // Slot 5 is out of range, so neither setter touches the view and every field stays at
        // zero.
        SportListUtil.setLayoutPosition(unplaced, 5);
        SportListUtil.setTitlePosition(unplaced, 5);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0}, place(unplaced));
    }

    private static int[] place(SlptPictureView view) {
        return new int[] {view.x, view.y, view.rect.width, view.rect.height, view.alignX, view.alignY};
    }

    @Test
    public void distancesGoToMilesOnlyWhenMeasurementIsOne() {
        // Measurement 1 turns 10 km into 6.21371 miles. Measurement 0 returns the input as it is.
        assertEquals(6.21371f, Util.getDistance(1, 10f), 1e-5f);
        assertEquals(10f, Util.getDistance(0, 10f), 0f);
    }
}
