/*
 * Represents a polynomial over a GaloisField as a coefficient array stored from the highest degree
 * down. The array is normalized so the leading entry is non-zero unless the polynomial is zero
 * itself. Arithmetic methods require both operands to use an equal field, short-circuit on zero
 * (and on one for scalars), and build their results through the constructor, so every result is
 * normalized again. Sums and products are taken with the field's add and multiply, so their
 * meaning comes from that field.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

final class Polynomial {
    private final GaloisField field;
    private final int[] coefficients;

    Polynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int len = coefficients.length;
        // Leading zeros are stripped: {0,0,3,1} becomes {3,1}, which has degree 1, and an all-zero
        // array becomes {0}. A one-element array is kept as given.
        if (len > 1 && coefficients[0] == 0) {
            int i;
            for (i = 1; i < len && coefficients[i] == 0; i++) {
            }
            if (i == len) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[(len - i)];
                System.arraycopy(coefficients, i, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is stored without copying, so later writes to that array change
            // this polynomial.
            this.coefficients = coefficients;
        }
    }

    /**
     * Because of normalization, degree is the array length minus one; the zero polynomial {0}
     * reports degree 0.
     */
    int degree() {
        return this.coefficients.length - 1;
    }

    /**
     * This relies on normalization: only the array {0} can have a zero first entry.
     */
    boolean isZero() {
        return this.coefficients[0] == 0;
    }

    int evaluateAt(int a) {
        // a = 0 returns the constant term, and a = 1 reduces to the field sum of all coefficients,
        // so neither case needs multiplication.
        if (a == 0) {
            return getCoefficient(0);
        }
        int result;
        if (a == 1) {
            result = 0;
            for (int coefficient : this.coefficients) {
                result = this.field.add(result, coefficient);
            }
            return result;
        }
        // Horner's scheme
        result = this.coefficients[0];
        int size = this.coefficients.length;
        // For {2,3,5} at point a, the loop computes (2·a + 3)·a + 5, with every product and sum
        // taken in the field.
        for (int i = 1; i < size; i++) {
            result = this.field.add(this.field.multiply(a, result), this.coefficients[i]);
        }
        return result;
    }

    Polynomial negative() {
        int size = this.coefficients.length;
        int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
            negativeCoefficients[i] = this.field.subtract(0, this.coefficients[i]);
        }
        return new Polynomial(this.field, negativeCoefficients);
    }

    Polynomial subtract(Polynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        if (other.isZero()) {
            return this;
        }
        // Subtraction is done as addition of the negated polynomial.
        return addOrSubtract(other.negative());
    }

    Polynomial addOrSubtract(Polynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        } else if (isZero()) {
            return other;
        } else {
            if (other.isZero()) {
                return this;
            }
            // The arrays are aligned at their low-degree end. The longer array's extra high terms
            // are copied unchanged and the rest are added pairwise. Example: {1,2,3} and {4,5}
            // give {1, 2+4, 3+5} in field arithmetic.
            int[] smallerCoefficients = this.coefficients;
            int[] largerCoefficients = other.coefficients;
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; i++) {
                sumDiff[i] = this.field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
            }
            // If the top terms cancel, the constructor strips the resulting leading zeros and the
            // degree drops.
            return new Polynomial(this.field, sumDiff);
        }
    }

    int getCoefficient(int degree) {
        // Degree counts from the low end, so getCoefficient(0) is the last array entry. A degree
        // above degree() gives a negative index and throws ArrayIndexOutOfBoundsException.
        return this.coefficients[this.coefficients.length - 1 - degree];
    }

    Polynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.getZero();
        } else {
            int oldCoefficientsLen = this.coefficients.length;
            // The d extra trailing slots stay 0, which shifts every term up by d. Example: {3,1}
            // times 2x² gives {3·2, 1·2, 0, 0}.
            int[] product = new int[(oldCoefficientsLen + degree)];
            for (int i = 0; i < oldCoefficientsLen; i++) {
                product[i] = this.field.multiply(this.coefficients[i], coefficient);
            }
            return new Polynomial(this.field, product);
        }
    }

    Polynomial multiply(Polynomial other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        } else if (isZero() || other.isZero()) {
            return this.field.getZero();
        } else {
            int iLen = this.coefficients.length;
            int jLen = other.coefficients.length;
            // This is a schoolbook product: term i of this and term j of other add into slot i+j,
            // which needs iLen+jLen−1 slots.
            int[] product = new int[((iLen + jLen) - 1)];
            for (int i = 0; i < iLen; i++) {
                for (int j = 0; j < jLen; j++) {
                    product[i + j] = this.field.add(product[i + j], this.field.multiply(this.coefficients[i], other.coefficients[j]));
                }
            }
            return new Polynomial(this.field, product);
        }
    }

    /**
     * A scalar of 1 returns this same object rather than a copy.
     */
    Polynomial multiply(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int size = this.coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new Polynomial(this.field, product);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(StringDecryptor._se_v1("").intern());
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(StringDecryptor._se_v1("").intern());
                }
                // The coefficient is printed only when it differs from 1, or when the term is the
                // constant term; a degree-1 term shows just x.
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append(StringDecryptor._se_v1("").intern());
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
