// Stand-in for the UC game SDK's exception: a call was made before a successful initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
