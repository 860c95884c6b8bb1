/*
 * Forwards each CcDeviceServer call to a remote object through the inherited RemoteRef. A static
 * initializer checks whether RemoteRef offers the four-argument invoke(Remote, Method, Object[],
 * long). If it does, each method passes its boxed arguments, a reflective Method and a per-method
 * hash to that call. Otherwise it falls back to the older newCall/invoke/done protocol, using the
 * operation index and interfaceHash. In the fallback, arguments are written to the call's output
 * stream in parameter order, and results are read back from its input stream. The Method and Class
 * fields are filled once at class load and shared by every instance.
 */
package de.elbevia.base.net;

import java.io.File;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-Stub of CcDeviceServerImpl.
 *
 */
public final class CcDeviceServerImpl_Stub extends RemoteStub
    implements CcDeviceServer, Remote {

  public CcDeviceServerImpl_Stub() {
    super();
  }

  /**
   * The given reference carries every call; the stub itself holds no other per-instance state.
   */
  public CcDeviceServerImpl_Stub(RemoteRef ref) {
    super(ref);
  }

  public void activateUpdate(String sessionFileName,
                             boolean isUpdate,
                             File file,
                             byte[] hash) throws Exception {
    // The mode was fixed once by the static initializer, so both branches must stay equivalent for
    // every method.
    if (useNewInvoke) {
      // The Object[] path cannot carry primitives, so isUpdate is boxed here, while the fallback
      // writes it with writeBoolean.
      Object obj = ref.invoke(this, $method_activateUpdate_0, new Object[]{
                              sessionFileName,
                                      (isUpdate) ? Boolean.TRUE : Boolean.FALSE,
                                      file, hash},-1950185426592462L);
      return;
    } else {
      // Index 0 must match the position of the activateUpdate entry in operations; reordering that
      // array would dispatch calls to the wrong server method.
      RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(sessionFileName);
        // The server side reads the values back in this exact order and with these types, so a
        // boolean must stay a primitive write.
        out.writeBoolean(isUpdate);
        out.writeObject(file);
        out.writeObject(hash);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      // For void methods nothing is read back, so done is called directly after invoke.
      ref.invoke(call);
      ref.done(call);
    }
  }

  public CcFileUpdateDescriptor[] checkAndUpdateVersion(String deviceId,
      String fileVersionHashCode) throws Exception {
    if (useNewInvoke) {
      Object obj = ref.invoke(this, $method_checkAndUpdateVersion_1, new Object[] {
                              deviceId, fileVersionHashCode},4451518905811082252L);
      // If the server returns any other type, the cast throws ClassCastException at the caller.
      return ((CcFileUpdateDescriptor[])obj);
    } else {
      // Index 1 pairs with the checkAndUpdateVersion entry; the array return type is encoded after
      // the parameter list in that entry.
      RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(deviceId);
        out.writeObject(fileVersionHashCode);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      CcFileUpdateDescriptor[] result;
      // Both IOException and ClassNotFoundException while reading the reply are reported as
      // UnmarshalException, keeping the original as the cause.
      try {
        ObjectInput in = call.getInputStream();
        Object obj = in.readObject();
        result = (CcFileUpdateDescriptor[])obj;
      } catch (java.io.IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        // Runs even when reading or casting fails, so the call is always released once the reply
        // is received.
        ref.done(call);
      }
      return result;
    }
  }

  public CcFileUpdateContent getUpdatedFile(String sessionFileName,
      CcFileUpdateDescriptor fuDesc) throws Exception {
    if (useNewInvoke) {
      Object obj = ref.invoke(this, $method_getUpdatedFile_2, new Object[] {
                              sessionFileName, fuDesc},1807406167432853086L);
      return ((CcFileUpdateContent)obj);
    } else {
      // Index 2 pairs with getUpdatedFile; the descriptor is serialized whole, so its class must
      // be loadable on both ends.
      RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(sessionFileName);
        out.writeObject(fuDesc);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      CcFileUpdateContent result;
      try {
        ObjectInput in = call.getInputStream();
        Object obj = in.readObject();
        result = (CcFileUpdateContent)obj;
      } catch (java.io.IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        ref.done(call);
      }
      return result;
    }
  }

  public void sendData(String sessionFileName, CcDeviceData data) throws Exception {
    if (useNewInvoke) {
      Object obj = ref.invoke(this, $method_sendData_3, new Object[] {
                              sessionFileName, data},3650479361679482499L);
      return;
    } else {
      // Index 3 pairs with sendData, which has the same call shape as sendInfo at index 4.
      RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(sessionFileName);
        out.writeObject(data);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  public void sendInfo(String sessionFileName, CcDeviceInfo info) throws Exception {
    if (useNewInvoke) {
      Object obj = ref.invoke(this, $method_sendInfo_4, new Object[] {
                              sessionFileName, info},-8563014113974631536L);
      return;
    } else {
      RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
      try {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(sessionFileName);
        out.writeObject(info);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  public void sendStillAlive(String deviceId) throws Exception {
    if (useNewInvoke) {
      Object obj = ref.invoke(this, $method_sendStillAlive_5, new Object[] {
                              deviceId},1892267200531464471L);
      return;
    } else {
      RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
      try {
        // The single argument is written straight to the stream, without keeping a local
        // ObjectOutput.
        call.getOutputStream().writeObject(deviceId);
      } catch (java.io.IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      ref.invoke(call);
      ref.done(call);
    }
  }

  // Stub-Verwaltung
  private static final Operation operations[] = {
      new Operation("void activateUpdate(java.lang.String, boolean, java.io.File, byte[])"),
      new Operation("de.elbevia.base.net.CcFileUpdateDescriptor checkAndUpdateVersion(java.lang.String, java.lang.String)[]"),
      new Operation("de.elbevia.base.net.CcFileUpdateContent getUpdatedFile(java.lang.String, de.elbevia.base.net.CcFileUpdateDescriptor)"),
      new Operation("void sendData(java.lang.String, de.elbevia.base.net.CcDeviceData)"),
      new Operation("void sendInfo(java.lang.String, de.elbevia.base.net.CcDeviceInfo)"),
      new Operation("void sendStillAlive(java.lang.String)")
  };

  /**
   * This value is sent with every fallback newCall, so that the receiving side can tell which
   * interface the operation indexes refer to.
   */
  private static final long interfaceHash = -9038818102883743182L;

  private static final long serialVersionUID = 2;

  /**
   * Stays false until the static initializer confirms the newer invoke method exists.
   */
  private static boolean useNewInvoke;

  /**
   * Each Method field is resolved against the CcDeviceServer interface, not the implementation,
   * and is only set when useNewInvoke ends up true.
   */
  private static java.lang.reflect.Method $method_activateUpdate_0;

  private static java.lang.reflect.Method $method_checkAndUpdateVersion_1;

  private static java.lang.reflect.Method $method_getUpdatedFile_2;

  private static java.lang.reflect.Method $method_sendData_3;

  private static java.lang.reflect.Method $method_sendInfo_4;

  private static java.lang.reflect.Method $method_sendStillAlive_5;

  /**
   * These Class fields cache lookups: each is filled by classForName on first use and reused by
   * every later getMethod signature in the initializer.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class deviceServerClass;
  static Class stringClass;
  static Class fileClass;
  static Class byteArrayClass;
  static Class fileUpdateDescriptorClass;
  static Class deviceDataClass;
  static Class deviceInfoClass;

  static {
    try {
      // Only the existence of RemoteRef.invoke(Remote, Method, Object[], long) is tested; the
      // Method object returned by getMethod is discarded.
      Class<?> cl = (remoteRefClass != null)
                      ? remoteRefClass
                      : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
      Class[] params = new Class[4];
      params[0] = ((remoteClass != null)
                      ? remoteClass
                      : (remoteClass = classForName("java.rmi.Remote")));
      params[1] = ((methodClass != null)
                      ? methodClass
                      : (methodClass = classForName("java.lang.reflect.Method")));
      // The binary name of Object[] is used, since an array class cannot be looked up by its
      // source-code name.
      params[2] = ((objectArrayClass != null)
                      ? objectArrayClass
                      : (objectArrayClass = classForName("[Ljava.lang.Object;")));
      // Primitive types cannot be loaded through Class.forName, so long.class and boolean.class
      // are used directly.
      params[3] = long.class;
      cl.getMethod("invoke", params);
      // The flag is set before the interface lookups run; if any of them throws
      // NoSuchMethodException, the catch below resets it to false.
      useNewInvoke = true;
      $method_activateUpdate_0 = ((deviceServerClass != null)
                                      ? deviceServerClass
                                      : (deviceServerClass = classForName("de.elbevia.base.net.CcDeviceServer"))).getMethod(
          "activateUpdate",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String"))),
                      boolean.class,
                      ((fileClass != null)
                       ? fileClass
                       : (fileClass = classForName("java.io.File"))),
                      ((byteArrayClass != null)
                       ? byteArrayClass
                       : (byteArrayClass = classForName("[B")))});
      // stringClass appears twice because checkAndUpdateVersion takes two String parameters; the
      // second use always hits the cache.
      $method_checkAndUpdateVersion_1 = ((deviceServerClass != null)
                                         ? deviceServerClass
                                         : (deviceServerClass = classForName(
          "de.elbevia.base.net.CcDeviceServer"))).getMethod(
          "checkAndUpdateVersion",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String"))),
                      ((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String")))});
      $method_getUpdatedFile_2 = ((deviceServerClass != null)
                                  ? deviceServerClass
                                  : (deviceServerClass = classForName(
          "de.elbevia.base.net.CcDeviceServer"))).getMethod(
          "getUpdatedFile",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String"))),
                      ((fileUpdateDescriptorClass != null)
                       ? fileUpdateDescriptorClass
                       : (fileUpdateDescriptorClass = classForName(
          "de.elbevia.base.net.CcFileUpdateDescriptor")))});
      $method_sendData_3 = ((deviceServerClass != null)
                            ? deviceServerClass
                            : (deviceServerClass = classForName(
          "de.elbevia.base.net.CcDeviceServer"))).getMethod("sendData",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String"))),
                      ((deviceDataClass != null)
                       ? deviceDataClass
                       : (deviceDataClass = classForName(
          "de.elbevia.base.net.CcDeviceData")))});
      $method_sendInfo_4 = ((deviceServerClass != null)
                            ? deviceServerClass
                            : (deviceServerClass = classForName(
          "de.elbevia.base.net.CcDeviceServer"))).getMethod("sendInfo",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String"))),
                      ((deviceInfoClass != null)
                       ? deviceInfoClass
                       : (deviceInfoClass = classForName(
          "de.elbevia.base.net.CcDeviceInfo")))});
      $method_sendStillAlive_5 = ((deviceServerClass != null)
                                  ? deviceServerClass
                                  : (deviceServerClass = classForName(
          "de.elbevia.base.net.CcDeviceServer"))).getMethod("sendStillAlive",
          new Class[]{((stringClass != null)
                       ? stringClass
                       : (stringClass = classForName("java.lang.String")))});
    } catch (NoSuchMethodException e) {
      // In this case the stub falls back entirely to the operations table and interfaceHash for
      // every call.
      useNewInvoke = false;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
   * the initializer's expressions. That error is not caught by the NoSuchMethodException handler,
   * so it stops class initialization.
   */
  static java.lang.Class classForName(String name) {
    try {
      return java.lang.Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
