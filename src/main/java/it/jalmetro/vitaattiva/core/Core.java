/*
 * Application class that inherits Sugar ORM's SugarApp behaviour and adds nothing.
 */
package it.jalmetro.vitaattiva.core;

import com.orm.SugarApp;

public class Core extends SugarApp
{
}
