/*
 * Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree never fails a read,
 * so none is ever made.
 */
package com.google.firebase.database;

/**
 * Empty here; Firebase's carries a code and a message.
 */
public class DatabaseError {
}
