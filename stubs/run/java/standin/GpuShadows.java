/*
 * Gives fixed GPU strings and limits for GLES10 and GLES20 queries.
 */
package standin;

import android.opengl.GLES10;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Plain stand-in for the device's GPU, which Robolectric has not (its GLES calls answer null and
 * 0): the answers to the GLES queries the device-info collector makes. Named in
 * robolectric.properties.
 */
public class GpuShadows {
    static String string(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return "Stand-in";
            case GLES20.GL_RENDERER:
                return "Stand-in GPU";
            case GLES20.GL_VERSION:
                return "OpenGL ES 3.0 Stand-in";
            case GLES20.GL_EXTENSIONS:
                return "GL_OES_compressed_ETC1_RGB8_texture GL_OES_texture_npot GL_OES_vertex_array_object";
            default:
                return null;
        }
    }

    @Implements(GLES20.class)
    public static class ShadowGpuGLES20 extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return string(name);
        }

        @Implementation
        protected static void glGetIntegerv(int pname, int[] params, int offset) {
            // Other pnames write 0; real GLES writes nothing for unknown ones.
            params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? 4096
                    : pname == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 16 : 0;
        }
    }

    @Implements(GLES10.class)
    public static class ShadowGpuGLES10 {
        @Implementation
        protected static String glGetString(int name) {
            return string(name);
        }
    }
}
