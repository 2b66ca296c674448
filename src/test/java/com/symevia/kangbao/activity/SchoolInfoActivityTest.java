/*
 * Drives the school detail screen from the intent a school list sends, checks the rows its
 * RecyclerView builds from the stub data, then feeds the intent started by tapping a class row
 * into ClassInfoActivity and checks that screen's fees. The two activities are linked only through
 * the started intent, so the class screen sees exactly the extras the school screen put there.
 */
package com.symevia.kangbao.activity;

import static com.symevia.kangbao.activity.SchoolScreens.row;
import static com.symevia.kangbao.activity.SchoolScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SchoolInfoActivityTest extends AppTestBase {

    @Test
    public void showsTheSchoolItsClassesAndInsurancesAndAClassWithItsFees() {
        Intent intent = new Intent().putExtra("school_id", "1"); // as SchoolListAdapter opens it
        SchoolInfoActivity school = Robolectric.buildActivity(SchoolInfoActivity.class, intent).setup().get();
        // The rows are not there right after setup, so the test polls until all 8 exist: row 0 is
        // the school info, row 3 a class, and rows 5 and 6 insurances.
        assertTrue(waitFor(() -> school.mRecylerView.getAdapter().getItemCount() == 8, 5000));
        View info = row(school.mRecylerView, 0);
        assertEquals("阳光幼儿园", text(info, R.id.item_asi_tv_school_name));
        assertEquals("张园长", text(info, R.id.item_asi_tv_director));
        View middle = row(school.mRecylerView, 3);
        assertEquals("中班", text(middle, R.id.item_asi_tv_class_name));
        assertEquals("剩余5个名额", text(middle, R.id.item_asi_tv_class_remain));
        assertEquals("¥3200.00", text(middle, R.id.item_asi_tv_class_price));
        assertEquals("学生平安险", text(row(school.mRecylerView, 5), R.id.item_asi_tv_insurance_name));
        assertEquals("¥150.00", text(row(school.mRecylerView, 6), R.id.item_asi_tv_insurance_price));

        click(middle.findViewById(R.id.item_asi_layout_click));
        ClassInfoActivity klass = Robolectric.buildActivity(ClassInfoActivity.class,
                shadowOf(school).getNextStartedActivity()).setup().get();
        assertEquals("伙食费", klass.tv_fee.getText().toString());
        assertEquals("¥600.00", klass.tv_fee_price.getText().toString());
        assertEquals("舞蹈兴趣班", klass.tv_interest_name.getText().toString());
        assertEquals("¥700.00", klass.tv_interest_price.getText().toString());
    }
}
