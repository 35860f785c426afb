/*
 * Launches the main screen and checks that its visible texts include Connect and Save. When either
 * label is absent, every visible text is printed in the failure message.
 */
package com.bt.myomegle;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsToTheChatScreen() throws Exception {
        List<String> texts = AppHost.visibleTexts(AppHost.launch().get());
        assertTrue(texts.toString(), texts.contains("Connect"));
        assertTrue(texts.toString(), texts.contains("Save"));
    }
}
