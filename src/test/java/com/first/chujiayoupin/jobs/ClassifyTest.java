/*
 * Opens the main screen from the splash, switches to the classify tab and checks the left column's
 * categories. It then checks that tapping a category fills the right column with that category's
 * heading and sub-categories. Last, it checks that a sub-category opens ClassifyCommActivity with
 * its title, its goods and a drawer listing the brands. The expected names are those of the test
 * server's data.
 */
package com.first.chujiayoupin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.first.chujiayoupin.JobTestBase;
import com.first.chujiayoupin.R;
import com.first.chujiayoupin.module.classify.ui.ClassifyCommActivity;
import com.first.chujiayoupin.module.main.SplashActivity;
import java.util.Arrays;
import org.junit.Test;

/** The classify tab, categories on the left, the chosen one's sub-categories on the right. */
public class ClassifyTest extends JobTestBase {

    @Test
    public void aCategoryShowsItsSubCategoriesWhichOpenTheirGoods() {
        Activity main = next(open(SplashActivity.class));
        tapId(R.id.classify);
        RecyclerView left = main.findViewById(R.id.rv_left), right = main.findViewById(R.id.rv_right);
        // The right column is filled only after its load, so the test waits for it before reading
        // either column.
        assertTrue(waitFor(() -> right.getAdapter().getItemCount() > 0));
        assertEquals(Arrays.asList("美食", "美妆", "家居"), column(left, R.id.tv_name));
        assertEquals(Arrays.asList("美食"), column(right, R.id.tv_right_posname));
        assertEquals(Arrays.asList("零食", "茶饮"), column(right, R.id.tv_product_name));

        // Tapping another category replaces the right column's heading and sub-categories rather
        // than adding to them.
        tap("美妆");
        assertEquals(Arrays.asList("美妆"), column(right, R.id.tv_right_posname));
        assertEquals(Arrays.asList("护肤", "彩妆"), column(right, R.id.tv_product_name));
        tap("彩妆");
        Activity goods = next(main);
        assertTrue(goods instanceof ClassifyCommActivity);
        assertEquals("彩妆", ((TextView) goods.findViewById(R.id.tv_comm_title)).getText().toString());
        assertEquals(Arrays.asList("丝绒口红"), column(goods.findViewById(R.id.rv_community), R.id.tv_product_name));
        // its drawer offers every brand
        tapId(R.id.ll_filter);
        frames(goods);
        assertEquals(Arrays.asList("山野小铺", "清颜", "居家物语"), column(goods.findViewById(R.id.rv_drawer), R.id.tv_brands_name));
    }
}
