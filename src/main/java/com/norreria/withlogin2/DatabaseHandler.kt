/*
 * Creates the single login table when the database file is first opened. Any version change drops
 * that table, with its stored id and app, and recreates it empty, so raising DATABASE_VERSION
 * loses the sign-in row.
 */
package com.norreria.withlogin2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Local store of this device's id (defID) and the app name the server gave at sign-in, in table
 * login (id, app).
 */
class DatabaseHandler(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE login (id TEXT PRIMARY KEY, app TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS login")
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "withlogin2.db"
        const val DATABASE_VERSION = 1
    }
}
