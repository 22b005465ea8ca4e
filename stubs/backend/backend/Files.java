/*
 * Part of the stand-in for the app's backend: answering a file (a picture, voice or other upload)
 * instead of JSON, with its content type, and the placeholder pictures for seeded records whose
 * files the seed does not hold (drawn at run time).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static backend.Store.str;

public class Files {

    /** Answers the bytes as the file name's content type (Backend sends them instead of JSON). */
    static JsonElement answer(Request r, byte[] data, String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        r.answer = data;
        r.answerType = type == null ? "application/octet-stream" : type;
        return new JsonObject();
    }

    /** Answers the row's file (base64 in "data"), else a placeholder picture; null when there is no row. */
    static JsonElement answer(Request r, JsonObject row, String fileName) {
        if (row == null) {
            return null;
        }
        if (!str(row, "data").isEmpty()) {
            return answer(r, Base64.getDecoder().decode(str(row, "data")), fileName);
        }
        return answer(r, placeholder(fileName), fileName);
    }

    /** The row whose path field is the end of the requested (lower-case) path; null when none. */
    static JsonObject byPath(List<JsonObject> rows, String field, String name) {
        for (JsonObject row : rows) {
            // a full address counts by its path
            String path = str(row, field).toLowerCase().replaceFirst("^[a-z]+://[^/]*", "");
            if (!path.isEmpty() && name.endsWith(path)) {
                return row;
            }
        }
        return null;
    }

    /** A small picture (JPEG for .jpg names, else PNG), coloured by the name. */
    static byte[] placeholder(String fileName) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(fileName.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        String format = fileName.toLowerCase().matches(".*\\.jpe?g$") ? "jpg" : "png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
