/*
 * Collects device, SIM, network, hardware and runtime-environment facts for the SDK. It uses
 * public Android APIs, hidden framework methods reached by reflection or raw binder calls, shell
 * commands and /proc files. Almost every public method catches all errors and returns a fallback
 * such as "", -1, false, null or a partly filled JSONObject, so callers must check for these
 * values rather than expect exceptions. SdkPrefs controls whether installed apps may be listed,
 * and it supplies the context and operator strings. The IMEI-style getters come in three tiers
 * (getDeviceId, getDeviceIdCompat, getDeviceIdCompatBinder), which getDeviceIdJson puts side by
 * side. getAdvertisingId binds a service and blocks, so it must run off the main thread.
 */
package com.g.gysdk.device;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.g.gysdk.startup.SdkPrefs;
import com.g.gysdk.util.IoUtils;
import com.g.gysdk.util.ReflectUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import compat.PermissionCompat;

import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Client side of the advertising id service binder. It wraps the IBinder delivered to
     * AdIdServiceConnection and sends a single raw transaction instead of going through a
     * generated AIDL stub.
     */
    public static final class AdIdBinderProxy implements IInterface {
        private IBinder binder;

        public AdIdBinderProxy(IBinder iBinder) {
            this.binder = iBinder;
        }

        @Override // android.os.IInterface
        public final IBinder asBinder() {
            return this.binder;
        }

        // Transaction 1 of the advertising id service returns the id as a string.
        public final String getAdvertisingIdFromService() {
            // Both parcels are recycled on the success path and on the failure path, so neither
            // leaks when transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String advertisingId;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply; the catch
                // turns it into a null return, so null means failure and "" is never produced
                // here.
                reply.readException();
                advertisingId = reply.readString();
            } catch (Throwable th) {
                reply.recycle();
                data.recycle();
                return null;
            }
            reply.recycle();
            data.recycle();
            return advertisingId;
        }
    }

    /**
     * Receives the binder from bindService and hands it to the thread waiting in getAdvertisingId
     * through a one-slot queue.
     */
    public static final class AdIdServiceConnection implements ServiceConnection {
        /**
         * One-shot guard checked and set by getAdvertisingId, so a connection's queue is taken
         * from at most once.
         */
        public boolean bindingConsumed;
        /**
         * Capacity 1 holds the single binder this connection expects; take() in getAdvertisingId
         * blocks until onServiceConnected fills it.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue;

        private AdIdServiceConnection() {
            this.bindingConsumed = false;
            this.binderQueue = new LinkedBlockingQueue<>(1);
        }

        public AdIdServiceConnection(byte b) {
            this();
        }

        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // put blocks if the slot is already full, for example on a second connect before
                // any take; interruption is swallowed and that binder is dropped.
                this.binderQueue.put(iBinder);
            } catch (Throwable th) {
            }
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName componentName) {
        }
    }

    /**
     * Returns true only when "which su" prints a non-empty first line. Every path destroys the
     * process and closes the reader, ignoring errors from either step.
     */
    private static boolean hasSuBinary() {
        Process process = null;
        BufferedReader reader = null;
        boolean hasSu = false;
        try {
            // Runs the which tool at a fixed /system/xbin path; on devices without it exec throws
            // and the outer catch returns false.
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // No output, or end of stream (readLine gives null, which isEmpty accepts), means su
            // was not found on the PATH.
            if (TextUtils.isEmpty(reader.readLine())) {
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable e) {
                    }
                }
                return hasSu;
            }
            hasSu = true;
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                    return hasSu;
                } catch (Throwable e) {
                    return hasSu;
                }
            } else {
                return hasSu;
            }
        } catch (Throwable e) {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Returns the whole of /proc/cpuinfo lowercased and joined with no line separators, or "" if
     * the cat process cannot be started or read.
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new ProcessBuilder(new String[]{"/system/bin/cat", "/proc/cpuinfo"}).start().getInputStream(), "utf-8"));
            StringBuffer lines = new StringBuffer();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are appended without a newline, so a word split across two lines could
                // still match a substring search in getCpuInfoFlags.
                lines.append(line);
            }
            bufferedReader.close();
            result = lines.toString().toLowerCase();
        } catch (Throwable th) {
        }
        return result;
    }

    // Parameter types of the first TelephonyManager method with this name that takes parameters.
    private static Class[] getParameterTypesByName(String methodName) {
        // Stays null when no TelephonyManager method has this name. When only zero-parameter
        // overloads match, the last empty array found is returned; when an overload with
        // parameters is found, its types are returned right away.
        Class[] parameterTypes = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    parameterTypes = methods[i].getParameterTypes();
                    if (parameterTypes.length > 0) {
                        return parameterTypes;
                    }
                }
            }
        } catch (Throwable th) {
        }
        return parameterTypes;
    }

    /**
     * Calls a per-slot TelephonyManager method by name with the slot as its only argument, for
     * example getDeviceId(0). Returns "" on API levels below 21, on a negative simId or on any
     * failure, and returns whatever the method returns otherwise, which may be null.
     */
    private static Object invokeTelephonyMethodForSlot(int simId, String methodName, Context context) {
        Object result = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Class.getMethod treats null parameter types as no parameters, so a name with no
                // one-argument overload resolves to a no-arg method; invoking that with one
                // argument then throws and leaves result as "".
                Method method = manager.getClass().getMethod(methodName, getParameterTypesByName(methodName));
                if (simId >= 0) {
                    result = method.invoke(manager, new Object[]{simId});
                }
            }
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Invokes a public no-arg method by name on the runtime class of SubscriptionManager. Returns
     * null on any failure, including a missing manager (the null dereference is caught).
     */
    private static Object invokeSubscriptionMethod(Context ctx, String methodName) {
        SubscriptionManager mgr = (SubscriptionManager) ctx.getSystemService("telephony_subscription_service");
        Object result = null;
        try {
            result = Class.forName(mgr.getClass().getName()).getMethod(methodName, new Class[0]).invoke(mgr, new Object[0]);
        } catch (Throwable th) {
            th.toString();
        }
        return result;
    }

    /**
     * Invokes a public method taking one int, such as getSimState(int) or getSubscriberId(int), on
     * the runtime TelephonyManager class. Returns null when the lookup or call fails or the method
     * returns null.
     */
    private static Object invokeIntTelephonyMethod(Context ctx, String methodName, int simId) {
        TelephonyManager mgr = (TelephonyManager) ctx.getSystemService("phone");
        try {
            Object result = Class.forName(mgr.getClass().getName()).getMethod(methodName, new Class[]{Integer.TYPE}).invoke(mgr, new Object[]{simId});
            if (result != null) {
                return result;
            }
        } catch (Throwable th) {
            th.toString();
        }
        return null;
    }

    private static boolean isSimStateReady(Context context, int simId) {
        try {
            Object simState = invokeIntTelephonyMethod(context, "getSimState", simId);
            // 5 is TelephonyManager.SIM_STATE_READY. The reflected value is parsed from its string
            // form, so a non-numeric result throws, is caught, and yields false.
            if (simState == null || Integer.parseInt(simState.toString()) != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            return true;
        } catch (Throwable th) {
            th.toString();
        }
        return false;
    }

    /**
     * Counts ready SIMs in slots 0 and 1 through the hidden per-slot getSimState. For example,
     * slot 0 ready and slot 1 absent gives 1.
     */
    private static int getSimCount(Context context) {
        boolean isSim0State = isSimStateReady(context, 0);
        boolean isSim1State = isSimStateReady(context, 1);
        if (isSim0State && isSim1State) {
            return 2;
        }
        if (isSim0State || isSim1State) {
            return 1;
        }
        // Used when neither slot reports ready, which includes devices without the per-slot
        // method: the single-SIM state decides between 0 and 1.
        return ((TelephonyManager) context.getSystemService("phone")).getSimState() != TelephonyManager.SIM_STATE_READY ? 0 : 1;
    }

    /**
     * Returns the empty list, never null, when app listing is disabled in SdkPrefs or the
     * PackageManager call fails, so callers can iterate without checks.
     */
    private static List<PackageInfo> getInstalledPackagesSafe(Context context, int flags) {
        if (SdkPrefs.isAppListEnabled()) {
            try {
                return context.getPackageManager().getInstalledPackages(flags);
            } catch (Throwable e) {
            }
        }
        return Collections.emptyList();
    }

    /**
     * Null means the package is not installed or the lookup failed; callers treat both the same
     * way.
     */
    private static PackageInfo getPackageInfoSafe(String pkg, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Asks the hidden ITelephony stub for getDeviceId, first with the caller package name and then
     * with no arguments if that gives nothing. The result may be "" or null on failure.
     */
    private static String getDeviceIdViaTelephony(Context context) {
        String result = "";
        try {
            IBinder binder = ReflectUtils.getService("phone");
            Object stub = ReflectUtils.asInterface(binder, "com.android.internal.telephony.ITelephony$Stub");
            result = (String) ReflectUtils.invoke(stub, "getDeviceId", new Object[]{context.getPackageName()});
            if (TextUtils.isEmpty(result)) {
                result = (String) ReflectUtils.invoke(stub, "getDeviceId", new Object[0]);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Same two-step lookup as getDeviceIdViaTelephony, but through the iphonesubinfo service and
     * the IPhoneSubInfo stub.
     */
    private static String getDeviceIdViaIPhoneSubInfo(Context context) {
        String result = "";
        try {
            IBinder binder = ReflectUtils.getService("iphonesubinfo");
            Object stub = ReflectUtils.asInterface(binder, "com.android.internal.telephony.IPhoneSubInfo$Stub");
            result = (String) ReflectUtils.invoke(stub, "getDeviceId", new Object[]{context.getPackageName()});
            if (TextUtils.isEmpty(result)) {
                result = (String) ReflectUtils.invoke(stub, "getDeviceId", new Object[0]);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Binder-transaction variant of getDeviceIdViaTelephony. It passes the raw binder and the stub
     * to ReflectUtils.transactCall instead of ReflectUtils.invoke, with the same
     * package-name-then-no-argument order.
     */
    private static String getDeviceIdViaBinderTelephony(Context context) {
        String result = "";
        try {
            IBinder binder = ReflectUtils.getService("phone");
            Object stub = ReflectUtils.asInterface(binder, "com.android.internal.telephony.ITelephony$Stub");
            result = (String) ReflectUtils.transactCall(binder, stub, "getDeviceId", context.getPackageName());
            if (TextUtils.isEmpty(result)) {
                result = (String) ReflectUtils.transactCall(binder, stub, "getDeviceId", new Object[0]);
            }
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * Binder-transaction variant for the iphonesubinfo service, used as the second fallback in
     * getDeviceIdCompatBinder.
     */
    private static String getDeviceIdViaBinderSubInfo(Context context) {
        String result = "";
        try {
            IBinder binder = ReflectUtils.getService("iphonesubinfo");
            Object stub = ReflectUtils.asInterface(binder, "com.android.internal.telephony.IPhoneSubInfo$Stub");
            result = (String) ReflectUtils.transactCall(binder, stub, "getDeviceId", context.getPackageName());
            if (TextUtils.isEmpty(result)) {
                result = (String) ReflectUtils.transactCall(binder, stub, "getDeviceId", new Object[0]);
            }
        } catch (Throwable th) {
        }
        return result;
    }

    /**
     * getAdvertisingId only tries to bind when the Play Store package is installed; the lookup
     * throws otherwise.
     */
    private static final String GOOGLE_VENDING_PACKAGE_NAME = "com.android.vending";
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE_NAME = "com.google.android.gms";
    /**
     * Action of the advertising id service, bound only inside the Play services package named
     * above.
     */
    private static final String GOOGLE_PLAY_SERVICES_INTENT_NAME = "com.google.android.gms.ads.identifier.service.START";

    /**
     * True when the build carries test-keys tags, when any known su file path exists, or when
     * "which su" finds a binary. Any exception yields false.
     */
    public static boolean isDeviceRooted() {
        try {
            String[] paths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"};
            boolean isRooted = false;
            // An empty TAGS value is handled like release keys, so only the file and which checks
            // decide.
            if (TextUtils.isEmpty(Build.TAGS) || !Build.TAGS.contains("test-keys")) {
                for (String path : paths) {
                    isRooted = new File(path).exists();
                    if (isRooted) {
                        break;
                    }
                }
                // hasSuBinary starts a process, so it runs only when none of the fixed paths
                // exists.
                if (isRooted || hasSuBinary()) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Pipes one command line into an "sh" process and returns its standard output. The result is
     * null if starting, writing or waiting fails, and may be "" when the command prints nothing.
     */
    public static String execShellCommand(String cmd) {
        BufferedOutputStream bufferedOutputStream = null;
        String result = null;
        Process process = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(cmd.getBytes());
            // Byte 10 is a newline, which ends the command line so the shell runs it.
            bufferedOutputStream.write(10);
            bufferedOutputStream.flush();
            // Closing stdin sends end of input, so sh exits after the command and waitFor can
            // return.
            bufferedOutputStream.close();
            // Output is read only after the process exits, so everything the command printed must
            // already be buffered in the pipe.
            process.waitFor();
            result = readStreamToString(bufferedInputStream);
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(bufferedInputStream);
            if (process != null) {
                process.destroy();
            }
        } catch (Throwable th) {
            IoUtils.closeQuietly(bufferedOutputStream);
            IoUtils.closeQuietly(bufferedInputStream);
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    // Reads until a read returns less than a full buffer.
    private static String readStreamToString(BufferedInputStream inputStream) {
        // The loop ends at the first read shorter than 512 bytes: a short read, end of stream
        // (-1), or an exception (length stays 0). For example, 700 bytes arriving at once are read
        // as 512 and then 188, and the loop stops after the second read.
        byte[] buffer = new byte[512];
        StringBuilder result = new StringBuilder();
        while (true) {
            int length = 0;
            try {
                length = inputStream.read(buffer);
                if (length > 0) {
                    result.append(new String(buffer, 0, length));
                }
            } catch (Throwable e) {
            }
            if (length < 512) {
                return result.toString();
            }
        }
    }

    /**
     * Always false when app listing is disabled. Otherwise it is true when five or more non-system
     * packages are installed. Below five, it is true only if every installed non-system whitelist
     * package appears among the listed ones; an empty whitelist result also gives true.
     */
    public static boolean hasSuspiciousPackages(Context context) {
        if (!SdkPrefs.isAppListEnabled()) {
            return false;
        }
        List<PackageInfo> packages = getNonSystemPackages(context);
        int len = packages.size();
        // For example, 7 user-installed apps return true here without consulting the whitelist.
        if (len >= 5) {
            return true;
        }
        List<String> whiteNamesList = getWhitelistedInstalledPackages(context);
        List<String> namesList = new ArrayList<>();
        for (PackageInfo pi : packages) {
            namesList.add(pi.packageName);
        }
        // More whitelisted packages than listed packages means some cannot be in the list, so the
        // containment check is skipped.
        if (whiteNamesList.size() > namesList.size()) {
            return false;
        }
        // A single whitelisted package missing from the listed names makes the whole answer false.
        for (String whiteName : whiteNamesList) {
            if (!namesList.contains(whiteName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps packages whose ApplicationInfo flags lack FLAG_SYSTEM (bit 1). Flag 64 is
     * PackageManager.GET_SIGNATURES. Partial results are returned if iteration throws.
     */
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> nonSystemList = new ArrayList<>();
        try {
            for (PackageInfo pi : getInstalledPackagesSafe(context, PackageManager.GET_SIGNATURES)) {
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    nonSystemList.add(pi);
                }
            }
            return nonSystemList;
        } catch (Throwable e) {
            return nonSystemList;
        }
    }

    /**
     * Looks up each name from PackageWhitelist one at a time, so this works without listing all
     * apps. It keeps only names that are installed and are not system apps, in whitelist order.
     */
    public static List<String> getWhitelistedInstalledPackages(Context context) {
        List<String> whitelist = new ArrayList<>();
        try {
            for (String whitePackage : PackageWhitelist.getPackageNames()) {
                PackageInfo info = getPackageInfoSafe(whitePackage, context);
                if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    whitelist.add(info.packageName);
                }
            }
            return whitelist;
        } catch (Throwable e) {
            return whitelist;
        }
    }

    private static String[] qemuPaths = new String[]{"/dev/socket/qemud", "/dev/qemu_pipe"};

    /**
     * Reads four system properties through the hidden SystemProperties.get and the process cgroup
     * text through the shell, storing each under a fixed key. The first failure stops collection,
     * so later keys are absent from the returned object.
     */
    public static JSONObject buildSystemPropsJson() {
        JSONObject props = new JSONObject();
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class});
            // SystemProperties is not public API, so the class and its get(String) method are
            // reached by reflection; a static call passes null as the receiver.
            method.setAccessible(true);
            String baseband = (String) method.invoke(null, new Object[]{"gsm.version.baseband"});
            props.put("baseband", baseband);
            if (!TextUtils.isEmpty(baseband)) {
                baseband.contains("1.0.0.0");
            }
            String board = (String) method.invoke(null, new Object[]{"ro.product.board"});
            props.put("board", board);
            if (!TextUtils.isEmpty(board) && !board.contains("android")) {
                board.contains("goldfish");
            }
            String platform = (String) method.invoke(null, new Object[]{"ro.board.platform"});
            props.put("platform", platform);
            if (!TextUtils.isEmpty(platform)) {
                platform.contains("android");
            }
            String flavor = (String) method.invoke(null, new Object[]{"ro.build.flavor"});
            props.put("flavor", flavor);
            if (!TextUtils.isEmpty(flavor) && !flavor.contains("vbox")) {
                platform.contains("sdk_gphone");
            }
            // Spawns a shell and waits for it, so this method blocks for the length of that
            // process.
            String cgroup = execShellCommand("cat /proc/self/cgroup");
            props.put("cgroup", cgroup);
            TextUtils.isEmpty(cgroup);
        } catch (Throwable th) {
        }
        return props;
    }

    /**
     * Joins the primary and secondary ABI with a comma and strips brackets. For example
     * "arm64-v8a" and "" give "arm64-v8a,".
     */
    public static String getCpuAbis() {
        String abis = "";
        try {
            abis = Build.CPU_ABI + "," + Build.CPU_ABI2;
            return abis.replace("[", "").replace("]", "");
        } catch (Throwable e) {
            return abis;
        }
    }

    /**
     * Adds containIntel and containAmd as plain substring tests on the lowercased cpuinfo text. An
     * unreadable cpuinfo gives "", so both flags are false.
     */
    public static JSONObject getCpuInfoFlags() {
        JSONObject jsonObject = new JSONObject();
        try {
            String cpuInfo = readCpuInfo();
            try {
                boolean containsIntel = cpuInfo.contains("intel");
                jsonObject.put("containIntel", containsIntel);
                boolean containsAmd = cpuInfo.contains("amd");
                jsonObject.put("containAmd", containsAmd);
            } catch (Throwable th) {
            }
        } catch (Throwable th) {
        }
        return jsonObject;
    }

    /**
     * Requires the BLUETOOTH permission. "enable" reports whether an adapter was obtained, not
     * whether Bluetooth is switched on, and name and address come straight from the adapter.
     */
    public static JSONObject getBluetoothInfo() {
        JSONObject json = new JSONObject();
        try {
            BluetoothAdapter adapter = null;
            if (PermissionUtils.hasPermission(SdkPrefs.getContext(), "android.permission.BLUETOOTH")) {
                adapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (adapter == null) {
                // No permission or no adapter yields the same placeholder triple, so callers
                // cannot tell these two cases apart.
                json.put("enable", false);
                json.put("name", "");
                json.put("address", "");
            } else {
                json.put("enable", true);
                json.put("name", adapter.getName());
                json.put("address", adapter.getAddress());
            }
        } catch (Throwable th) {
        }
        return json;
    }

    /**
     * -1 signals that no SubscriptionManager is available or that the call failed, so that
     * getSimCardCount can fall back.
     */
    private static int getActiveSubscriptionCount(Context context) {
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
            if (subscriptionManager != null) {
                return subscriptionManager.getActiveSubscriptionInfoCount();
            }
            return -1;
        } catch (Throwable th) {
            return -1;
        }
    }

    /**
     * On API 22 and above with READ_PHONE_STATE granted, the active subscription count is used.
     * Otherwise, or when that count is -1 or any exception occurs, the count comes from SIM states
     * in getSimCount.
     */
    public static int getSimCardCount(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && PermissionCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                int count = getActiveSubscriptionCount(context);
                return count == -1 ? getSimCount(context) : count;
            }
            return getSimCount(context);
        } catch (Exception e) {
            return getSimCount(context);
        }
    }

    /**
     * Used to reject identifiers made only of zeros: a 15-character value with 15 zeros equals its
     * length.
     */
    private static int countZeroChars(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '0') {
                count++;
            }
        }
        return count;
    }

    /**
     * Public-API device id. Empty, masked (containing "*") or all-zero values are normalised to
     * "", and so is any exception, including a missing permission.
     */
    public static String getDeviceId(Context context) {
        try {
            String deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            if (TextUtils.isEmpty(deviceId) || deviceId.contains("*") || countZeroChars(deviceId) == deviceId.length()) {
                return "";
            }
            return deviceId;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Both slot getters return "" on failure, or null if the hidden per-slot method returns null.
     */
    public static String getDeviceIdSlot0(Context context) {
        return (String) invokeTelephonyMethodForSlot(0, "getDeviceId", context);
    }

    public static String getDeviceIdSlot1(Context context) {
        return (String) invokeTelephonyMethodForSlot(1, "getDeviceId", context);
    }

    /**
     * Per-slot subscriber id through the hidden indexed getter; the same "" or null results as the
     * slot device id getters.
     */
    public static String getSubscriberIdForSlot(int simId, Context context) {
        return (String) invokeTelephonyMethodForSlot(simId, "getSubscriberId", context);
    }

    /**
     * Returns the raw value from the public getter, which may be null, and "" when the manager is
     * missing or the call throws.
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            if (manager != null) {
                subscriberId = manager.getSubscriberId();
                if (!TextUtils.isEmpty(subscriberId)) {
                    int countZero = countZeroChars(subscriberId);
                    int length = subscriberId.length();
                }
            }
        } catch (Throwable th) {
        }
        return subscriberId;
    }

    /**
     * Same contract as getSubscriberId, applied to the SIM serial number.
     */
    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
            if (manager != null) {
                simSerialNumber = manager.getSimSerialNumber();
                if (!TextUtils.isEmpty(simSerialNumber)) {
                    int zeroCount = countZeroChars(simSerialNumber);
                    int totalLen = simSerialNumber.length();
                }
            }
        } catch (Throwable th) {
        }
        return simSerialNumber;
    }

    /**
     * Per-slot SIM serial through the hidden indexed getter; "" for a negative slot, an API level
     * below 21 or a failure.
     */
    public static String getSimSerialForSlot(int simId, Context context) {
        return (String) invokeTelephonyMethodForSlot(simId, "getSimSerialNumber", context);
    }

    // Looks up the "_id" row of the telephony siminfo table for the given sim_id.
    public static int getSimIdFromSiminfo(int slotIndex, Context context) {
        // Stays -1 when the provider returns no cursor or no row matches, for example when slot 1
        // has no siminfo entry.
        Cursor cursor = null;
        int simId = -1;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://telephony/siminfo"), new String[]{"_id", "sim_id"}, "sim_id = ?", new String[]{String.valueOf(slotIndex)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                simId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return simId;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
    }

    /**
     * Returns "" for a null context or an exception; Settings can still return null for a missing
     * value.
     */
    public static String getAndroidId(Context context) {
        String androidID = "";
        if (context == null) {
            return androidID;
        }
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
            return androidID;
        } catch (Throwable th) {
            return androidID;
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when none
     * exists; IPv6 addresses are skipped.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> enNetIs = NetworkInterface.getNetworkInterfaces();
            while (enNetIs.hasMoreElements()) {
                NetworkInterface itfInterface = enNetIs.nextElement();
                Enumeration<InetAddress> enumIpAddr = itfInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                        return mInetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return "";
    }

    /**
     * Reads the advertising id by binding the Play services service and sending one raw
     * transaction. Returns "" on the main thread, without the Play Store, when binding fails or on
     * error, and can return null when the transaction fails.
     */
    public static String getAdvertisingId(Context context) {
        String adId = "";
        try {
            // take() below waits for onServiceConnected, which Android delivers on the main
            // thread, so blocking that thread here would wait forever.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return "";
            }
            // Throws when the Play Store is not installed, which ends the method through the outer
            // catch.
            context.getPackageManager().getPackageInfo(GOOGLE_VENDING_PACKAGE_NAME, 0);
            Intent intent = new Intent(GOOGLE_PLAY_SERVICES_INTENT_NAME);
            intent.setPackage(GOOGLE_PLAY_SERVICES_PACKAGE_NAME);
            AdIdServiceConnection conn = new AdIdServiceConnection((byte) 0);
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is started if needed; a false
            // return means nothing was bound and there is nothing to unbind.
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    // Each connection object serves one read; reusing one would throw here and
                    // leave adId empty.
                    if (conn.bindingConsumed) {
                        throw new IllegalStateException();
                    }
                    conn.bindingConsumed = true;
                    // Blocks the calling thread until the service connects, with no timeout.
                    adId = new AdIdBinderProxy(conn.binderQueue.take()).getAdvertisingIdFromService();
                } catch (Throwable th) {
                }
                // Unbinds whether the read succeeded or not, because bindService returned true.
                context.unbindService(conn);
            }
            return adId;
        } catch (Throwable th) {
            return adId;
        }
    }

    /**
     * Returns the adapter name when the BLUETOOTH permission is held; a device without an adapter
     * throws on the null result and yields "".
     */
    public static String getBluetoothName() {
        String bluetoothName = "";
        try {
            if (PermissionUtils.hasPermission(SdkPrefs.getContext(), "android.permission.BLUETOOTH")) {
                return BluetoothAdapter.getDefaultAdapter().getName();
            }
            return bluetoothName;
        } catch (Throwable th) {
            return bluetoothName;
        }
    }

    /**
     * A fresh random UUID is made on every call when no device id is available, so the fallback
     * value differs between calls.
     */
    public static String getDeviceIdOrRandomUuid(Context context) {
        String deviceId = getDeviceId(context);
        return TextUtils.isEmpty(deviceId) ? UUID.randomUUID().toString() : deviceId;
    }

    /**
     * Same fallback as getDeviceIdOrRandomUuid, keyed on the Android id.
     */
    public static String getAndroidIdOrRandomUuid(Context context) {
        String androidId = getAndroidId(context);
        return TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    /**
     * Checks in order: installed package names and xposedmodule metadata, loading XposedHelpers
     * through the system class loader, this thread's stack trace, and the libraries mapped into
     * this process. A failure while scanning packages returns false at once, skipping the later
     * checks.
     */
    public static boolean hasXposedHook(Context context) {
        String stackString = "";
        try {
            // Flag 128 is PackageManager.GET_META_DATA, needed so applicationInfo.metaData is
            // filled in for the xposedmodule key test.
            for (PackageInfo pi : getInstalledPackagesSafe(context, PackageManager.GET_META_DATA)) {
                if ("de.robv.android.xposed.installer".equals(pi.packageName) || "com.saurik.substrate".equals(pi.packageName)) {
                    return true;
                }
                // Disabled packages are still matched by name above, but their metadata is
                // ignored.
                if (!pi.applicationInfo.enabled) {
                    continue;
                }
                Bundle metaData = pi.applicationInfo.metaData;
                if (metaData != null && metaData.containsKey("xposedmodule")) {
                    return true;
                }
            }
        } catch (Throwable th) {
            return false;
        }
        try {
            // Succeeding to load the class counts as detection; the usual ClassNotFoundException
            // sends control to the stack and maps checks.
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers");
            return true;
        } catch (Throwable th) {
            try {
                // A hooked process shows the Xposed bridge in its own call stack.
                Exception e = new Exception("blah");
                for (StackTraceElement element : e.getStackTrace()) {
                    if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") && element.getMethodName().equals("main")) {
                        return true;
                    }
                    if (element.getClassName().equals("de.robv.android.xposed.XposedBridge") && element.getMethodName().equals("handleHookedMethod")) {
                        return true;
                    }
                }
                // Falls back to a case-sensitive search of the whole printed stack for "xposed",
                // which also covers frames not matched by the exact class and method names above.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw, true);
                e.printStackTrace(pw);
                pw.flush();
                sw.flush();
                stackString = sw.toString();
                if (stackString.contains("xposed")) {
                    return true;
                }
                Set<String> libraries = new HashSet<>();
                // /proc/<pid>/maps lists every file mapped into this process, one mapping per
                // line.
                String mapsPath = "/proc/" + android.os.Process.myPid() + "/maps";
                FileReader fileReader = new FileReader(mapsPath);
                BufferedReader reader = new BufferedReader(fileReader);
                boolean found = false;
                try {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        } else if (line.endsWith(".so") || line.endsWith(".jar")) {
                            // The path is the last space-separated field; a set keeps each library
                            // once even when it has several mappings.
                            libraries.add(line.substring(line.lastIndexOf(" ") + 1));
                        }
                    }
                    for (String library : libraries) {
                        if (library.contains("com.saurik.substrate")) {
                            found = true;
                            break;
                        } else if (library.contains("XposedBridge.jar")) {
                            found = true;
                            break;
                        }
                    }
                } catch (Throwable readError) {
                }
                // A read error inside the loop keeps whatever found was set to, and the readers
                // are still closed before returning.
                fileReader.close();
                reader.close();
                return found;
            } catch (Throwable ex) {
                return false;
            }
        }
    }

    /**
     * Returns the ConnectivityManager type of the active network, or -1 for a null context, no
     * active network, an unavailable network or an error.
     */
    public static int getActiveNetworkType(Context context) {
        if (context != null) {
            try {
                NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    return -1;
                }
                return networkInfo.getType();
            } catch (Throwable th) {
            }
        }
        return -1;
    }

    /**
     * May return null when the WifiManager reports no BSSID; "" only when the call throws.
     */
    public static String getWifiBssid(Context context) {
        try {
            return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getBSSID();
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Calls the hidden getMobileDataEnabled declared on ConnectivityManager itself; false on any
     * failure, including the method being absent.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Reads airplane_mode_on from Settings.System with a default of 0; only the value 1 counts as
     * on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        try {
            if (Settings.System.getInt(context.getApplicationContext().getContentResolver(), "airplane_mode_on", 0) == 1) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Stores the three device id tiers under level0, level1 and level2; an exception while filling
     * stops the later keys.
     */
    public static JSONObject getDeviceIdJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("level0", getDeviceId(context));
            json.put("level1", getDeviceIdCompat(context));
            json.put("level2", getDeviceIdCompatBinder(context));
        } catch (Throwable th) {
        }
        return json;
    }

    public static String getWlanMacAddress(Context context) {
        try {
            // Below API 23 the WifiManager MAC is used; a null MAC throws on toLowerCase, and the
            // error leads to the all-zero fallback below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress().toLowerCase();
            }
            byte[] macBytes;
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // From API 23 the hardware address is taken from the wlan0 interface; other
                // interfaces are ignored.
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    macBytes = intf.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : macBytes) {
                        // Each byte is printed as two lowercase hex digits followed by a colon.
                        // For example {0x0a, 0x1b} builds "0a:1b:", and the trailing colon is then
                        // removed.
                        buf.append(String.format("%02x:", new Object[]{aMac}));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Throwable th) {
        }
        // Returned when no wlan0 interface exists or an exception occurs, while "" means wlan0
        // exists but exposes no hardware address.
        return "00:00:00:00:00:00";
    }

    /**
     * True as soon as any network reports the CONNECTED state. An exception, such as a null
     * NetworkInfo for one network, makes the method return true.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            Network[] networks;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            if (connMgr == null) {
                return false;
            }
            // Below API 21 getAllNetworks is unavailable, so the older NetworkInfo array is
            // scanned instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo[] info = connMgr.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
                return false;
            }
            networks = connMgr.getAllNetworks();
            for (Network netWork : networks) {
                if (connMgr.getNetworkInfo(netWork).getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * SIM_STATE_UNKNOWN (0) and SIM_STATE_ABSENT (1) count as no card; every other state,
     * including locked states, counts as installed.
     */
    public static boolean hasSimCard(Context context) {
        boolean cardInstalled = false;
        try {
            int state = ((TelephonyManager) context.getSystemService("phone")).getSimState();
            if (state != TelephonyManager.SIM_STATE_UNKNOWN && state != TelephonyManager.SIM_STATE_ABSENT) {
                cardInstalled = true;
            }
        } catch (Throwable th) {
        }
        return cardInstalled;
    }

    public static boolean isMobileDataEnabledReflect(Context context) {
        boolean isOpen = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            // Same hidden call as isMobileDataEnabled, but the method is looked up as declared on
            // the runtime class of the manager, so it must be declared exactly there.
            Method method = Class.forName(cm.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            isOpen = (Boolean) method.invoke(cm);
        } catch (Throwable th) {
        }
        return isOpen;
    }

    /**
     * Picks which configured SdkPrefs operator string matches this device's SIM. Returns null when
     * no SIM value can be read, "" when neither or both operators match, and the single matching
     * operator otherwise.
     */
    public static String getMatchedSimOperatorConfig(Context context) {
        try {
            String operator0 = SdkPrefs.getInstance().primaryOperator;
            String operator1 = SdkPrefs.getInstance().secondaryOperator;
            String simSubsid;
            Integer dataSubscriptionId;
            Object subsId;
            // Above API 23 the subscriber id of the default data subscription is used, and both
            // reflective calls must succeed. Otherwise the MCC+MNC string from getSimOperator is
            // used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                    && (dataSubscriptionId = (Integer) invokeSubscriptionMethod(context, "getDefaultDataSubscriptionId")) != null
                    && (subsId = invokeIntTelephonyMethod(context, "getSubscriberId", dataSubscriptionId)) != null) {
                simSubsid = String.valueOf(subsId);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    simSubsid = telephonyManager.getSimOperator();
                } else {
                    simSubsid = null;
                }
            }
            if (TextUtils.isEmpty(simSubsid)) {
                return null;
            }
            // Matching is a prefix test of the operator string against the SIM value. For example,
            // with SIM value "12345", an operator "12345-x" matches and "99999" does not.
            boolean is0Subsid = !TextUtils.isEmpty(operator0) && operator0.startsWith(simSubsid);
            boolean is1Subsid = !TextUtils.isEmpty(operator1) && operator1.startsWith(simSubsid);
            if (is0Subsid && is1Subsid) {
                return "";
            } else if (is0Subsid) {
                return operator0;
            } else if (is1Subsid) {
                return operator1;
            } else {
                return "";
            }
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * On API 28 and above it defers to the public getter. Below that it tries the hidden
     * ITelephony stub and then IPhoneSubInfo, applying the same empty, masked and all-zero
     * rejection as getDeviceId.
     */
    public static String getDeviceIdCompat(Context context) {
        try {
            String deviceId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return getDeviceId(context);
            }
            deviceId = getDeviceIdViaTelephony(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceIdViaIPhoneSubInfo(context);
            }
            // A null result from the stubs passes isEmpty and becomes "", so callers only ever see
            // "" or a usable id.
            if (TextUtils.isEmpty(deviceId) || deviceId.contains("*") || countZeroChars(deviceId) == deviceId.length()) {
                return "";
            }
            return deviceId;
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Same tiering as getDeviceIdCompat, but the pre-28 lookups go through the binder-transaction
     * helpers, giving a third independent source for getDeviceIdJson.
     */
    public static String getDeviceIdCompatBinder(Context context) {
        try {
            String deviceId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return getDeviceId(context);
            }
            deviceId = getDeviceIdViaBinderTelephony(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getDeviceIdViaBinderSubInfo(context);
            }
            if (TextUtils.isEmpty(deviceId) || deviceId.contains("*") || countZeroChars(deviceId) == deviceId.length()) {
                return "";
            }
            return deviceId;
        } catch (Throwable e) {
        }
        return "";
    }
}
