/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.norrelix.imo7;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
