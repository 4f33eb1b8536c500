/**
 * The tests draw for real: SpriteData's collision masks read drawn pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.soltalio.swellingtummy;

import org.robolectric.annotation.GraphicsMode;
