/*
 * A Gson adapter that records a value's runtime class name beside its data. On reading, it uses
 * that name to build the same concrete type behind an interface.
 */
package com.galletro.openedge.dependencymodule.helper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a value of an interface type together with its concrete class, so that reading it back
 * builds the same class.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {
	private static final String CLASSNAME = "CLASSNAME";
	private static final String DATA = "DATA";

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject object = new JsonObject();
		object.addProperty(CLASSNAME, src.getClass().getName());
		// Serializing with the runtime class writes that class's own fields, not only those of the
		// declared type.
		object.add(DATA, context.serialize(src, src.getClass()));
		return object;
	}

	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject object = json.getAsJsonObject();
		// The stored class name must be loadable here. An unknown name becomes a
		// JsonParseException below.
		String className = object.get(CLASSNAME).getAsString();
		try {
			return context.deserialize(object.get(DATA), Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException("Unknown class " + className, e);
		}
	}
}
