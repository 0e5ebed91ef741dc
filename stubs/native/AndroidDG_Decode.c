/*
 * Stand-in for libAndroidDG_Decode.so, the vendor's native DG decoder that JavaNativeInter.DGDecryptor and
 * JavaNativeInter.DGAuthor load (it can't be had here). A SyvaRia file is a 1024-byte header, starting with the
 * flag bytes 17 DA 5F A0, followed by the content: DGDecryptFile writes that content out; InitDGFileCoding and
 * GetEnterpriseID have nothing to set up and answer true, leaving the enterprise id's bytes as they are.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define HEADER_LENGTH 1024

static const unsigned char CRYPTO_FLAG[4] = {0x17, 0xDA, 0x5F, 0xA0};

JNIEXPORT jboolean JNICALL
Java_com_jalvono_androiddgs_JavaNativeInter_DGDecryptor_InitDGFileCoding(JNIEnv *env, jobject self)
{
    return JNI_TRUE;
}

/* Copies what follows the header of the SyvaRia file src to dst; false when src is not one or a file fails. */
static jboolean decrypt_file(const char *src, const char *dst)
{
    unsigned char buf[8192];
    size_t n;
    jboolean ok = JNI_FALSE;
    FILE *in = fopen(src, "rb");
    if (in == NULL) {
        return JNI_FALSE;
    }
    if (fread(buf, 1, sizeof CRYPTO_FLAG, in) == sizeof CRYPTO_FLAG && memcmp(buf, CRYPTO_FLAG, sizeof CRYPTO_FLAG) == 0
            && fseek(in, HEADER_LENGTH, SEEK_SET) == 0) {
        FILE *out = fopen(dst, "wb");
        if (out != NULL) {
            ok = JNI_TRUE;
            while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
                if (fwrite(buf, 1, n, out) != n) {
                    ok = JNI_FALSE;
                    break;
                }
            }
            if (ferror(in) || fclose(out) != 0) {
                ok = JNI_FALSE;
            }
        }
    }
    fclose(in);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_jalvono_androiddgs_JavaNativeInter_DGDecryptor_DGDecryptFile(JNIEnv *env, jobject self,
                                                                       jstring strSrc, jstring strDst)
{
    const char *src = (*env)->GetStringUTFChars(env, strSrc, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, strDst, NULL);
    jboolean ok = decrypt_file(src, dst);
    (*env)->ReleaseStringUTFChars(env, strSrc, src);
    (*env)->ReleaseStringUTFChars(env, strDst, dst);
    return ok;
}

JNIEXPORT jboolean JNICALL
Java_com_jalvono_androiddgs_JavaNativeInter_DGAuthor_GetEnterpriseID(JNIEnv *env, jobject self, jbyteArray id)
{
    return JNI_TRUE;
}
