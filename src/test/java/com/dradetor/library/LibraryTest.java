package com.dradetor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.dradetor.FYH.UserSteps;
import com.dradetor.library.SubFunction.GetHospital;
import com.dradetor.library.common.AboutTimeClass;
import com.dradetor.library.common.CodeUtils;
import com.dradetor.library.data.HospitalItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends UserSteps {
    private Boolean success;
    private List<HospitalItem> hospitals;

    @After
    public void restoreHospitals() {
        server.setHospitals(null);
    }

    private void getHospitals() {
        success = null;
        new GetHospital().startToGetData(new GetHospital.Callback() {
            @Override
            public void getHospitalDidFinish(boolean isSuccess, List<HospitalItem> hospitalItemList) {
                success = isSuccess;
                hospitals = hospitalItemList;
            }
        });
        waitUntil(() -> success != null);
    }

    @Test
    public void getHospitalGivesTheTwoHospitalsInItsOrder() {
        server.setHospitals(List.of(
                Map.of("hospitalID", "2", "hospitalName", "楊梅天成醫院", "address", "b"),
                Map.of("hospitalID", "1", "hospitalName", "天晟醫院", "address", "a")));
        getHospitals();

        assertTrue(success);
        assertEquals("天晟醫院", hospitals.get(0).getHospitalName());
        assertEquals("楊梅天成醫院", hospitals.get(1).getHospitalName());
        assertEquals("b", hospitals.get(1).getAddress());
    }

    @Test
    public void getHospitalRefusesAnotherOrAMissingHospital() {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(Map.of("hospitalID", "1", "hospitalName", "天晟醫院", "address", "a"));
        list.add(Map.of("hospitalID", "3", "hospitalName", "別的醫院", "address", "c"));
        server.setHospitals(list);
        getHospitals();
        assertFalse(success);

        server.setHospitals(List.of(Map.of("hospitalID", "2", "hospitalName", "楊梅天成醫院", "address", "b")));
        getHospitals();
        assertFalse(success);
    }

    @Test
    public void codeUtilsDrawsAFiveDigitCode() {
        CodeUtils codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();

        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertTrue(codeUtils.getCode().matches("\\d{5}"));
    }

    @Test
    public void aboutTimeClassReadsRocDatesWeekdaysAndBookingHours() {
        assertEquals(2, AboutTimeClass.getWeekOfDay("2024,3,5"));
        assertEquals(7, AboutTimeClass.getRepublicEraWeekOfDay("113/3/10"));
        assertEquals("2024年3月5日 星期二", AboutTimeClass.republicEraToDC("113/3/5"));
        assertEquals("2024年3月5日 星期二", AboutTimeClass.getDateAndWeekOfDay("2024/3/5"));
        assertEquals(AboutTimeClass.getTodayDay() - 19110000, AboutTimeClass.getMGTodayDay());

        Calendar now = Calendar.getInstance();
        int hhmm = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        assertTrue(AboutTimeClass.canBooking(year + 1, month, day, 0));
        assertEquals(hhmm <= 1100, AboutTimeClass.canBooking(year - 1911, month, day, 0));
        assertEquals(hhmm <= 2000, AboutTimeClass.canBooking(year, month, day, 2));
    }
}
