package com.unity3d.services.identifiers.installationid;

/**
 * A store for one installation id: a() reads it, a(String) saves it.
 */
public interface a {
    String a();

    void a(String id);
}
