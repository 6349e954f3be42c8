/*
 * Bitmap helpers for four jobs. One re-encodes a bitmap as JPEG, lowering quality until the data
 * fits a KB limit, and writes it to a file. Another scales to exact dimensions, and a third scales
 * to a width while keeping the aspect ratio. The last saves at full JPEG quality and returns the
 * path. The saveBitmap overloads and resize only forward to those methods, chosen by their
 * argument lists.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES10;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class BitmapUtils2
{
    static
    {
        //查询最大纹理尺寸,查询结果不保存
        int[] max = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, max, 0);
    }

    /**
     * 图片压缩: 设置图片的大小
     *
     * @param bm                   待压缩的图片,完成后会被回收
     * @param maxKB                最大图片大小,单位KB
     * @param destinationFolder 保存目录
     * @param fileName             保存的文件名
     * @return 压缩后的文件,失败时返回null
     */
    public static File compressToFile(Bitmap bm, int maxKB,
                                      String destinationFolder, String fileName)
    {
        //声明Array输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //质量压缩方法,先以80的质量压缩,把压缩后的数据存放到baos中
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);

        // Logs the size in bytes of the first pass at quality 80.
        AppLogger.debug2("TAG", "compress original size : "
                + baos.toByteArray().length);

        //循环判断如果压缩后图片是否大于maxKB,大于继续压缩
        int rate = 70;
        // Integer division floors to whole KB, so up to maxKB*1024+1023 bytes still passes. For
        // example, with maxKB 100, 103,000 bytes gives 100 and stops, while 103,424 bytes gives
        // 101 and compresses again.
        while (baos.toByteArray().length / 1024 > maxKB)
        {
            //清除Array输出流
            baos.reset();

            boolean success = bm.compress(Bitmap.CompressFormat.JPEG, rate, baos);

            AppLogger.debug2("TAG", "compress : " + success
                    + "; rate : " + rate
                    + "; length : " + baos.toByteArray().length);
            //每次把压缩质量降低10
            rate -= 10;
            // Qualities tried are 70, 60 and so on down to 10. Zero is then raised to 1 for one
            // last pass. After that pass the rate becomes -9 and the loop ends, even if the data
            // is still over maxKB.
            if (rate == 0)
            {
                rate = 1;
            }
            if (rate < 0)
            {
                break;
            }
        }

        // The last pass is written as is, so the file can still be larger than maxKB.
        byte[] byteArray = baos.toByteArray();
        File compressedFile = new File(destinationFolder + File.separator
                + fileName);
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(compressedFile);
            fOut.write(byteArray);
            fOut.flush();
            // The finally block still runs before this return, closing both streams and recycling
            // bm.
            return compressedFile;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                baos.close();
                if (null != fOut)
                {
                    fOut.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Runs on the success path and on both exception paths, so bm is never usable after
            // compressToFile returns.
            if (!bm.isRecycled())
            {
                bm.recycle();
            }
        }

        // Reached only when opening or writing the file threw.
        return null;
    }

    /**
     * @return null 如果原Bitmap有问题就返回null
     */
    public static Bitmap scaleToSize(Bitmap src, int newW, int newH)
    {
        if (src == null)
        {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        if (w == 0 || h == 0)
        {
            return null;
        }

        // The x and y factors are separate, so the aspect ratio can change. For example, 200x100
        // scaled to 100x100 gives factors 0.5 and 1.0.
        float scaleWidth = (float) newW / w;
        float scaleHeight = (float) newH / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // With the filter flag set to true, scaling smooths the pixels. A new bitmap is returned
        // and src is left alone.
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * 修改图片宽度，不改变比例
     *
     * @return null 如果原Bitmap有问题就返回null
     */
    public static Bitmap scaleToWidth(Bitmap src, int newW)
    {
        if (src == null)
        {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        if (w == 0 || h == 0)
        {
            return null;
        }

        // A matching width returns src itself, so the caller gets back the same object it passed
        // in.
        if (w == newW)
        {
            return src;
        }

        // One factor for both axes keeps the ratio. For example, 400x300 scaled to width 200 gives
        // 0.5 and a 200x150 result.
        float scaleRate = (float) newW / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * 保存图片
     *
     * @return 保存路径,创建文件失败时返回null
     */
    public static String saveAsJpeg(Bitmap bm, String destinationFolder,
                                    String fileName)
    {
        File parentFile = new File(destinationFolder);
        // If the folder cannot be made, createNewFile below throws and the method returns null.
        if (!parentFile.exists())
        {
            parentFile.mkdirs();
        }

        String fileSavePath = destinationFolder + File.separator + fileName;
        File file = new File(fileSavePath);
        try
        {
            // An existing file makes createNewFile return false, which is ignored, so the stream
            // below overwrites that file.
            file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(file);
            // Quality 100 writes the bitmap at full JPEG quality straight into the file stream.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            return fileSavePath;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (null != fOut)
                {
                    fOut.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return null;
    }


    /** compressToFile under the name callers use. */
    public static File saveBitmap(Bitmap bm, int maxKB, String destinationFolder, String fileName) {
        // Note that bm is recycled here, as in compressToFile.
        return compressToFile(bm, maxKB, destinationFolder, fileName);
    }

    /** saveAsJpeg under the name callers use. */
    public static String saveBitmap(Bitmap bm, String destinationFolder, String fileName) {
        // Returns the saved path, or null when the file could not be created or written.
        return saveAsJpeg(bm, destinationFolder, fileName);
    }

    /** scaleToSize under the name callers use. */
    public static Bitmap resize(Bitmap src, int newW, int newH) {
        // Returns null for a null or zero-sized src.
        return scaleToSize(src, newW, newH);
    }
}
