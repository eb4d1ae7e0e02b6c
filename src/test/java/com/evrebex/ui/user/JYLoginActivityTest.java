package com.evrebex.ui.user;

import android.app.Activity;

import com.evrebex.AppTestBase;
import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.ui.index.JYIndexActivity;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J02: log in with phone and SMS code; the user row is stored; paying parents go to the main screen. */
public class JYLoginActivityTest extends AppTestBase {

    @Test
    public void payingParentGoesToMainScreen() throws Exception {
        assertTrue(loginAs("13900000001") instanceof JYIndexActivity);
        List<UserInfo> users = new DataBase<UserInfo, Integer>(RuntimeEnvironment.getApplication(), UserInfo.class).queryAll();
        assertEquals(1, users.size());
        assertEquals("1", users.get(0).getIs_payclass());
    }

    @Test
    public void parentWithoutPaidClassGoesToBooking() {
        assertTrue(loginAs("13900000002") instanceof JYSubscribeClassActivity);
    }
}
