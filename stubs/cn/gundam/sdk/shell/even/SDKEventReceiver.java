// Stand-in for the UC game SDK's event receiver: a subclass's methods marked @Subscribe are called
// by UCGameSdk for their event id.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
