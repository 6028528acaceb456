package com.chavesgu.scan;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the code in its host: Robolectric builds the application context as the device would,
 * then each component's start class is called once and what it returned or did is printed.
 * Run with: mvn -B -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("host: " + app.getPackageName());
        // Each component's start is called below, under its own line.

        // start: com/getui

        // start: com/huawei (agconnect, appgallery, hms base, device, feature, push, availableupdate)

        // start: com/huawei/hms/framework (grs)

        // start: com/huawei/updatesdk

        // start: com/huawei/hms/scankit
        com.huawei.hms.scankit.codec.BitMatrix qr = new com.huawei.hms.scankit.codec.QrCodeWriter().encode(
            "scankit", com.huawei.hms.scankit.aiscan.common.BarcodeFormat.QR_CODE, 120, 120, null);
        System.out.println("scankit: QR code " + qr.getWidth() + "x" + qr.getHeight());
        com.huawei.hms.ml.scan.HmsScan isbn = new com.huawei.hms.scankit.codec.Ean13Decoder().parse(
            new com.huawei.hms.scankit.aiscan.common.RawScanData("9780306406157", null, null,
                com.huawei.hms.scankit.aiscan.common.BarcodeFormat.EAN_13));
        System.out.println("scankit: 9780306406157 parsed, form " + isbn.scanTypeForm);

        // start: com/igexin

        // start: com/meizu

        // start: com/vivo

        // start: com/xiaomi
    }
}
