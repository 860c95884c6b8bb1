/*
 * Holds the state of one step in resolving a dotted reference chain: the type vertex whose members
 * can be looked up next, the vertex that produced that type, a static flag and two arrays of
 * allowed access codes. Instances are mutable beans that callers fill through setters. Equality
 * and hashing use both arrays, the static flag and the type vertex but leave out the edge vertex,
 * so a Set keeps only one of several contexts that differ only by edge vertex.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.util.Arrays;

import org.apache.tinkerpop.gremlin.structure.Vertex;

public class QualifiedReferenceContext {
    /**
     * Access codes for members declared directly on the type vertex; may be null, which toString
     * skips.
     */
    private Integer[] allowedAccessTypes;
    /**
     * Access codes for members reached through the type's inheritance hierarchy, kept apart from
     * the direct codes so the two can differ.
     */
    private Integer[] allowedAccessTypeFromHierarchy;
    /**
     * Type whose members the next link of the chain is searched in; the generator leaves it null
     * only when the edge vertex is an event.
     */
    private Vertex typeVertex;
    private boolean isStatic;
    /**
     * Vertex the context was derived from, such as a variable, method or event; the generator's
     * event check reads its label.
     */
    private Vertex edgeVertex;

    public Integer[] getAllowedAccessTypes() {
        return allowedAccessTypes;
    }

    public void setAllowedAccessTypes(Integer[] allowedAccessTypes) {
        this.allowedAccessTypes = allowedAccessTypes;
    }

    public Integer[] getAllowedAccessTypeFromHierarchy() {
        return allowedAccessTypeFromHierarchy;
    }

    public void setAllowedAccessTypeFromHierarchy(Integer[] allowedAccessTypeFromHierarchy) {
        this.allowedAccessTypeFromHierarchy = allowedAccessTypeFromHierarchy;
    }

    public Vertex getTypeVertex() {
        return typeVertex;
    }

    public void setTypeVertex(Vertex typeVertex) {
        this.typeVertex = typeVertex;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public Vertex getEdgeVertex() {
        return edgeVertex;
    }

    public void setEdgeVertex(Vertex edgeVertex) {
        this.edgeVertex = edgeVertex;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append( "QualifiedReferenceContext [" );
        if ( allowedAccessTypes != null ) {
            builder.append( "allowedAccessTypes=" ).append( Arrays.toString( allowedAccessTypes ) ).append( ", " );
        }
        if ( allowedAccessTypeFromHierarchy != null ) {
            builder.append( "allowedAccessTypeFromHierarchy=" ).append( Arrays.toString( allowedAccessTypeFromHierarchy ) ).append( ", " );
        }
        if ( typeVertex != null ) {
            builder.append( "typeVertexLabel=" );
            builder.append( typeVertex.label() );
            builder.append( ", " );
            builder.append( "typeVertexName=" );
            builder.append( GraphUtil.getVertexName( typeVertex ) );
            builder.append( ", " );
        }
        builder.append( "isStatic=" );
        builder.append( isStatic );
        builder.append( ", " );
        if ( edgeVertex != null ) {
            builder.append( "edgeVertexLabel=" );
            builder.append( edgeVertex.label() );
            builder.append( ", " );
            builder.append( "edgeVertexName=" );
            builder.append( GraphUtil.getVertexName( edgeVertex ) );
        }
        builder.append( "]" );

        return builder.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode( allowedAccessTypeFromHierarchy );
        result = prime * result + Arrays.hashCode( allowedAccessTypes );
        result = prime * result + (isStatic ? 1231 : 1237);
        result = prime * result + ((typeVertex == null) ? 0 : typeVertex.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null ) {
            return false;
        }
        // Comparing classes exactly means an instance is never equal to an instance of a subclass.
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        QualifiedReferenceContext other = (QualifiedReferenceContext) obj;
        if ( !Arrays.equals( allowedAccessTypeFromHierarchy, other.allowedAccessTypeFromHierarchy ) ) {
            return false;
        }
        if ( !Arrays.equals( allowedAccessTypes, other.allowedAccessTypes ) ) {
            return false;
        }
        if ( isStatic != other.isStatic ) {
            return false;
        }
        // A null type vertex equals only another null type vertex.
        if ( typeVertex == null ) {
            if ( other.typeVertex != null ) {
                return false;
            }
        }
        else if ( !typeVertex.equals( other.typeVertex ) ) {
            return false;
        }
        return true;
    }

}
