package com.fenreria.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;

import java.io.File;
import java.io.IOException;

/**
 * A GIF that plays: the platform's Movie renders it, one frame every FRAME_MS of its time line.
 */
class AnimatedGifDrawable extends AnimatedFrameDrawable {
    static final int FRAME_MS = 100;

    AnimatedGifDrawable(File file) throws IOException {
        this(open(file));
    }

    private AnimatedGifDrawable(Movie movie) {
        // Math.max(1, …) keeps createBitmap from receiving 0 for a movie without size.
        super(new MovieDecoder(movie), Math.max(1, movie.width()), Math.max(1, movie.height()));
    }

    private static Movie open(File file) throws IOException {
        Movie movie = Movie.decodeFile(file.getAbsolutePath());
        // decodeFile answers null for data it cannot read as a movie.
        if (movie == null) {
            throw new IOException("not a GIF: " + file);
        }
        return movie;
    }

    private static final class MovieDecoder implements FrameDecoder {
        private final Movie movie;
        private final int frameCount;
        /**
         * Starts at -1 so the first render shows frame 0.
         */
        private int frame = -1;

        MovieDecoder(Movie movie) {
            this.movie = movie;
            // A duration of 1050 ms gives 10 frames, and its last 50 ms are never shown. A
            // duration under 100 ms gives one frame at time 0.
            this.frameCount = Math.max(1, movie.duration() / FRAME_MS);
        }

        @Override
        public long renderNextFrame(Bitmap buffer) {
            frame++;
            // Frame 23 with 10 frames sets time 300 ms.
            movie.setTime(frame % frameCount * FRAME_MS);
            buffer.eraseColor(Color.TRANSPARENT);
            movie.draw(new Canvas(buffer), 0, 0);
            // Always positive, so the animation never ends on its own.
            return FRAME_MS;
        }

        @Override
        public int getFrameCount() {
            return frameCount;
        }

        @Override
        public int getFrameIndex() {
            return frame % frameCount;
        }

        @Override
        public int getLoop() {
            // Completed passes: frame 23 with 10 frames is loop 2.
            return frame / frameCount;
        }
    }
}
