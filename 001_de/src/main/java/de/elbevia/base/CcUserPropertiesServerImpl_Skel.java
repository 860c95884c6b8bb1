/*
 * Server-side dispatcher for the older RMI call protocol. It maps each incoming call to one of
 * seven operations, reads the arguments from the call's input stream, invokes the matching method
 * on CcUserPropertiesServerImpl and writes any return value to the result stream. Its operation
 * table lists the same signatures in the same order as the stub's, so an operation number sent by
 * the stub selects the same method here.
 */
package de.elbevia.base;

public final class CcUserPropertiesServerImpl_Skel implements java.rmi.server.Skeleton {

	/**
	 * Array positions are the operation numbers handled in dispatch; changing the order here
	 * without changing the stub's table would route calls to the wrong method.
	 */
	private static final java.rmi.server.Operation[] operations = { 
		new java.rmi.server.Operation("void delete(java.lang.String)"), 
		new java.rmi.server.Operation("void deleteAll()"), 
		new java.rmi.server.Operation("de.elbevia.base.CcUserProperties load(java.lang.String)"), 
		new java.rmi.server.Operation("de.elbevia.base.CcUserProperties load(java.lang.String, java.lang.String)"), 
		new java.rmi.server.Operation("void shutdown(int)"), 
		new java.rmi.server.Operation("void stillAlive()"), 
		new java.rmi.server.Operation("void store(de.elbevia.base.CcUserProperties)") 
	};
	
	/**
	 * Expected partner of a non-negative operation number; it equals the value the stub passes to
	 * newCall.
	 */
	private static final long interfaceHash = 78706923755614826L;
	
	public java.rmi.server.Operation[] getOperations() {
		// Hands out a copy so callers cannot change the shared table.
		return ((java.rmi.server.Operation[]) (operations.clone()));
	}

	/**
	 * i is the operation number, or negative when l carries a method hash instead; with a
	 * non-negative i, l must be the interface hash.
	 */
	public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall remotecall, int i, long l) throws java.lang.Exception {
		// Each hash below is the one the stub's matching method passes to the reflective invoke:
		// the hash sent by the stub's delete, for example, becomes case 0.
		if (i < 0) {
			if (l == -5341333926771897608L) {
				i = 0;
			} else if (l == 1047866983005709604L) {
				i = 1;
			} else if (l == 7579552800173649617L) {
				i = 2;
			} else if (l == -6503490782768840574L) {
				i = 3;
			} else if (l == 2901032039354062721L) {
				i = 4;
			} else if (l == -9141234358837841405L) {
				i = 5;
			} else if (l == -4806230778621618933L) {
				i = 6;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else {
			// An operation number is only trusted together with the matching interface hash, which
			// rejects callers built against a different operation table.
			if (l != 78706923755614826L) {
				throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
			}
		}

		// Assumes the exported object is this implementation class; any other type fails with
		// ClassCastException.
		de.elbevia.base.CcUserPropertiesServerImpl server = (de.elbevia.base.CcUserPropertiesServerImpl) remote;
		
		switch (i) {
		
		case 0: // delete(String)
		{
			String s;
			// The input stream is released in finally, so it is freed before the server method
			// runs even when reading the arguments fails.
			try {
				java.io.ObjectInput objectinput = remotecall.getInputStream();
				s = (String) objectinput.readObject();
			} catch (java.io.IOException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
			} finally {
				remotecall.releaseInputStream();
			}
			// Exceptions thrown by the server method leave dispatch as they are; only stream
			// errors are wrapped in Marshal/UnmarshalException.
			server.delete(s);
			try {
				// Opening the result stream with true marks a normal return; void operations write
				// nothing further.
				remotecall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;
		}

		case 1: // deleteAll()
			// No arguments to read, but the input stream is still released before the server
			// method is called.
			remotecall.releaseInputStream();
			server.deleteAll();
			try {
				remotecall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 2: // load(String)
			{
				CcUserProperties result0;
				String s;
				try {
					java.io.ObjectInput objectinput = remotecall.getInputStream();
					s = (String) objectinput.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remotecall.releaseInputStream();
				}
				// The implementation answers this overload through load(s, null), i.e. by client
				// host name only.
				result0 = server.load(s);
				try {
					java.io.ObjectOutput objectoutput = remotecall.getResultStream(true);
					// A null result is written as a null object, which the stub casts back to
					// null.
					objectoutput.writeObject(result0);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				break;
			}

		case 3: // load(String, String)
			{
				CcUserProperties result1;
				String s;
				String s1;
				try {
					java.io.ObjectInput objectinput;
					objectinput = remotecall.getInputStream();
					// Arguments are read in the order the stub writes them: user name first, then
					// token.
					s = (String) objectinput.readObject();
					s1 = (String) objectinput.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remotecall.releaseInputStream();
				}
				result1 = server.load(s, s1);
				try {
					java.io.ObjectOutput objectoutput = remotecall.getResultStream(true);
					objectoutput.writeObject(result1);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				break;
			}

		case 4: // shutdown(int)
			{
				int readInt;
				try {
					java.io.ObjectInput objectinput = remotecall.getInputStream();
					// Read as a primitive int to match the stub's writeInt, not as an object.
					readInt = objectinput.readInt();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remotecall.releaseInputStream();
				}
				server.shutdown(readInt);
				try {
					remotecall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				break;
			}

		case 5: // stillAlive()
			remotecall.releaseInputStream();
			server.stillAlive();
			try {
				remotecall.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new java.rmi.MarshalException("error marshalling return", e);
			}
			break;

		case 6: // store(CcUserProperties)
			{
				CcUserProperties userData;
				try {
					java.io.ObjectInput objectinput = remotecall.getInputStream();
					// Needs CcUserProperties on this side's classpath; if it is absent, the
					// ClassNotFoundException becomes an UnmarshalException.
					userData = (CcUserProperties) objectinput.readObject();
				} catch (java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} catch (java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
				} finally {
					remotecall.releaseInputStream();
				}
				server.store(userData);
				try {
					remotecall.getResultStream(true);
				} catch (java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return", e);
				}
				break;
			}

		default:
			// Only reached for a non-negative operation number outside 0 to 6 that passed the
			// interface-hash check.
			throw new java.rmi.UnmarshalException("invalid method number");
		
		}
	}
}
