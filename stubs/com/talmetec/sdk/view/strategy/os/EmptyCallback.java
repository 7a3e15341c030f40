// Stand-in for the JuHe ad SDK's no-op device callback (com.talmetec.sdk.view.strategy.os.EmptyCallback).
package com.talmetec.sdk.view.strategy.os;

class EmptyCallback extends AndroidDeviceMonitor.Callback {
}
