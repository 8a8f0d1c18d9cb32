/*
 * Writes battery data into a Parcel, reads it back through the parcelable's CREATOR, and checks
 * that the converted BleBatteryData equals the sent level and charge state, with the raw charge
 * value mapped back to its ChargeInfo.
 */
package ru.ralvitor.bleapi

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleBatteryDataTest {
    @Test
    fun batteryDataCrossesTheBinderParcel() {
        val sent = BleBatteryDataParcelable().apply {
            tokenSerial = "0a1b2c3d"
            batteryLevel = 17
            chargeInfo = ChargeInfo.CableCharging.value
        }
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        // Rewinding to 0 is needed because writing leaves the position at the end, and
        // createFromParcel would otherwise read nothing.
        parcel.setDataPosition(0)

        val received = BleBatteryData.from(BleBatteryDataParcelable.CREATOR.createFromParcel(parcel))

        assertEquals(BleBatteryData(17, ChargeInfo.CableCharging), received)
        assertEquals(true, received.chargeInfo.isCharging)
    }
}
