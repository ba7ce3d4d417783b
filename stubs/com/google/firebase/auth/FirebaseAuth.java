/*
 * Stand-in for Firebase Auth, a sign-in service that can't be had here. Nobody is signed in until
 * a test or the start signs a user in with signIn, which Firebase's own API does not have.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signIn(String uid, String email) {
        currentUser = new FirebaseUser(uid, email);
    }
}
